package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Paints and hit-tests the floats of a box, chained through FloatBox.nextFloater.
 */
class FloatPainter
{
	private CSSBox firstFloater;

	void clear()
	{
		firstFloater = null;
	}

	/**
	 * Takes the chain of floats that a FloatManager placed
	 */
	void add(CSSBox firstFloater)
	{
		// Replaces any earlier chain instead of appending to it.
		this.firstFloater = firstFloater;
	}

	CSSBox getBoxAt(int x, int y, Point boxPoint)
	{
		for (CSSBox f = firstFloater; f != null; f = ((FloatBox)f).nextFloater)
		{
			// Shifts into the float's coordinates; the first float in chain order that contains
			// the point wins.
			CSSBox found = f.getBoxAt(x - f.ox, y - f.oy, boxPoint);
			if (found != null)
				return found;
		}
		return null;
	}

	void paintNegativeZ_Indices(Graphics g)
	{
		paint(g, true);
	}

	void paintPositiveZ_Indices(Graphics g)
	{
		paint(g, false);
	}

	private void paint(Graphics g, boolean negative)
	{
		for (CSSBox f = firstFloater; f != null; f = ((FloatBox)f).nextFloater)
		{
			// A z_index of 0 counts as positive, so each float is painted in exactly one pass.
			if ((f.css.z_index < 0) == negative)
				f.cssLayout.outlinePainter.drawBox(g, f, f.ox, f.oy);
		}
	}
}
