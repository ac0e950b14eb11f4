package ice.storm.print;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A PageDecoration which displays a String. The String can be placed either in the
 * header or footer and aligned left, center or right.
 */
public class StringPageDecoration extends AbstractPageDecoration
{
	private String text;
	
	// ***************************************************************
	//							Public
	// ***************************************************************
	
	/**
	 * Constructor
	 */
	 public StringPageDecoration(String name, String text, int verticalAlignment, int horizontalAlignment)
	 {
		super(name,verticalAlignment,horizontalAlignment);
		this.verticalAlignment = verticalAlignment;
		this.horizontalAlignment = horizontalAlignment;
	 	// The same text is drawn on every page, whatever pageNumber is.
	 	this.text = text;
	 }

	/**
	 * Paint the page decoration.
	 *
	 * @param g Use to paint decoration
	 * @param pageNumber The current page being printed (base 0)
	 * @param numberOfPages The total number of pages being printed.
	 * @param pageFormat Will return the current page format.
	 */
	public void paint(Graphics g, int pageNumber, int numberOfPages, StormPageFormat pageFormat)
	{
		int x = 0;
		int y = 0;
		// Gap from the page edge for left and right alignment only. Centred text ignores it.
		int indent = 25;
		int width = 0;
		
		g.setFont(pageFormat.getHeaderFooterFont());
		g.setColor(Color.black);
		// Measure with the font the text is drawn in.
		FontMetrics fm = g.getFontMetrics();

		// Set the width.
		width = fm.stringWidth(text);
				
		// Vertical Position (margin 1 is the top, margin 3 the bottom):
		if (verticalAlignment == TOP)
			y = (int)pageFormat.getMargin(1) - fm.getMaxDescent();
		else
			y = (int)pageFormat.getImageableHeight() + (int)pageFormat.getMargin(3) + fm.getMaxAscent();

		// Horizontal Position;
		if (horizontalAlignment == LEFT)
			x = indent;
		else if (horizontalAlignment == CENTER)
			x = (int)(pageFormat.getPageWidth() - width) / 2;
		else
			x = (int)pageFormat.getPageWidth() - width - indent;
	
		// y is the baseline. At the top, subtracting the max descent puts the lowest glyph parts
		// at margin 1. In the footer, adding the max ascent starts the glyph tops at the imageable
		// height plus margin 3. Any vertical value other than TOP goes to the footer.
		g.drawString(text, x, y);
	}
}
