package ice.pilots.html4;

import java.awt.Graphics;

/**
 * Paints a box at a place.
 */
class OutlinePainter
{
	/**
	 * Fills the box's background at (x, y), then paints the box with the origin moved there.
	 */
	void drawBox(Graphics g, CSSBox box, int x, int y)
	{
		if (box.css.background != null && (box.css.misc & 1) != 0)
		{
			g.setColor(box.css.background);
			g.fillRect(x, y, box.width, box.height);
		}
		// The translation goes on a copy of the graphics, so the caller's origin is left as it
		// was.
		Graphics boxGraphics = g.create();
		boxGraphics.translate(x, y);
		box.paint(boxGraphics);
		boxGraphics.dispose();
	}
}
