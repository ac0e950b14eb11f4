package ice.storm.print;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A PageDecoration which displays page numbers.
 */
public class PageNumberPageDecoration extends AbstractPageDecoration
{
	
	// ***************************************************************
	//							Public
	// ***************************************************************
	
	/**
	 * Constructor
	 */	
	public PageNumberPageDecoration(String name, int verticalAlignment, int horizontalAlignment)
	{
		// The same alignments go to the superclass and into the fields that paint compares with
		// TOP, LEFT and CENTER.
		super(name,verticalAlignment,horizontalAlignment);
		this.verticalAlignment = verticalAlignment;
		this.horizontalAlignment = horizontalAlignment;
	}
	
	/**
	 * Paint the page decoration.
	 *
	 * @param g Use to paint decoration.
	 * @param pageNumber The current page being printed (base 0)
	 * @param numberOfPages The total number of pages being printed.
	 * @param pageFormat Will return the current page format.
	 */
	public void paint(Graphics g, int pageNumber, int numberOfPages, StormPageFormat pageFormat)
	{
		int width = 0;
		String text = "";
		int x = 0;
		int y = 0;
		// Gap from the page edge for left and right alignment only. Centred text ignores it.
		int indent = 25;
		
		g.setFont(pageFormat.getHeaderFooterFont());
		g.setColor(Color.black);
		// Measure with the font the text is drawn in.
		FontMetrics fm = g.getFontMetrics();
		
		// Generate the text.
		text = "Page " + (pageNumber+1) + " of " + numberOfPages;
		// pageNumber is zero-based, so page 0 of 3 reads "Page 1 of 3". With page width 612 and
		// text width 80, centred x is 266 and right-aligned x is 507.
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

		// Any vertical value other than TOP draws in the footer. Any horizontal value other than
		// LEFT or CENTER aligns right.
		g.drawString(text, x, y);
	}
}
