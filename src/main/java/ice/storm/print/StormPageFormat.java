package ice.storm.print;

import java.awt.Font;
import java.awt.print.PageFormat;

/**
 * A page format that also carries the font of page headers and footers.
 */
public class StormPageFormat extends PageFormat
{
	private Font headerFooterFont;

	public StormPageFormat(Font headerFooterFont)
	{
		this.headerFooterFont = headerFooterFont;
	}

	public Font getHeaderFooterFont()
	{
		return headerFooterFont;
	}

	/**
	 * @param side 0 left, 1 top, 2 right, 3 bottom
	 * @return the margin on that side, outside the imageable area
	 */
	public double getMargin(int side)
	{
		switch (side)
		{
			case 0:
				return getImageableX();
			case 1:
				return getImageableY();
			case 2:
				// What the page width leaves after the imageable area: a 600 wide page with
				// imageable x 50 and width 500 gives 50.
				return getWidth() - getImageableX() - getImageableWidth();
			// Any side other than 0 to 2 gives the bottom margin.
			default:
				return getHeight() - getImageableY() - getImageableHeight();
		}
	}

	public double getPageWidth()
	{
		return getWidth();
	}
}
