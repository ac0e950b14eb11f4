package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A box of the CSS box tree. Static and relatively positioned boxes are children in their
 * parent's flow; absolutely positioned ones reach their containing box through
 * PositionedBox.add. ox and oy are relative to the parent box.
 */
abstract class CSSBox
{
	CSSAttribs css;
	CSSLayout cssLayout;
	DElement element;
	int ox, oy, width, height;
	int minWidth, maxWidth;
	CSSBox parentBox;
	CSSBox next;	// next sibling
	CSSBox first;	// first child

	CSSBox(DElement element, CSSAttribs css, CSSLayout cssLayout)
	{
		this.element = element;
		this.css = css;
		this.cssLayout = cssLayout;
	}

	/**
	 * @return 0 inline, 1 block, 2 float
	 */
	abstract int getType();

	/**
	 * Walks to the end of the chain on each append. box.next is kept, so any chain hanging from
	 * box is appended too.
	 */
	void appendBox(CSSBox box)
	{
		box.parentBox = this;
		if (first == null)
			first = box;
		else
		{
			CSSBox last = first;
			while (last.next != null)
				last = last.next;
			last.next = box;
		}
	}

	CSSBox getParentBox()
	{
		return parentBox;
	}

	void setParentBox(CSSBox pb)
	{
		parentBox = pb;
	}

	DNode getDomNode()
	{
		return element;
	}

	/**
	 * Sets (or clears) the misc bits here and in the children
	 */
	void propagateVisibility(short misc, boolean visible)
	{
		css.misc = (short)(visible ? (css.misc | misc) : (css.misc & ~misc));
		for (CSSBox b = first; b != null; b = b.next)
			b.propagateVisibility(misc, visible);
	}

	/**
	 * @param x x relative to this box
	 * @param y y relative to this box
	 * @param boxPoint gets the point relative to the box returned
	 * @return the innermost static child containing the point, else this box; null outside
	 */
	CSSBox getBoxAt(int x, int y, Point boxPoint)
	{
		// Bounds are half-open: x == width is outside.
		if (x < 0 || y < 0 || x >= width || y >= height)
			return null;
		for (CSSBox b = first; b != null; b = b.next)
		{
			// Only static children are searched, and the first child that contains the point wins.
			CSSBox found = (b.css.position == 124) ? b.getBoxAt(x - b.ox, y - b.oy, boxPoint) : null;
			if (found != null)
				return found;
		}
		boxPoint.x = x;
		boxPoint.y = y;
		return this;
	}

	/**
	 * Adds this box's and every ancestor's origin to p
	 */
	void findAbsolutePosition(Point p)
	{
		// Each origin is relative to its parent, so the sum reaches the root. Whatever p held
		// before is added to.
		for (CSSBox b = this; b != null; b = b.parentBox)
			p.translate(b.ox, b.oy);
	}

	/**
	 * @param r gets this box in absolute coordinates
	 */
	void findBoundingBox(Rectangle r)
	{
		Point p = new Point();
		findAbsolutePosition(p);
		r.setBounds(p.x, p.y, width, height);
	}

	/**
	 * A set width gives both; else they come from the children, side by side in an inline.
	 */
	void calcMinMaxWidths()
	{
		minWidth = maxWidth = 0;
		for (CSSBox b = first; b != null; b = b.next)
		{
			b.calcMinMaxWidths();
			minWidth = Math.max(minWidth, b.minWidth);
			// Inline children sit side by side, so their maxima add: 30 and 50 give 80 inline and
			// 50 in a block.
			maxWidth = (getType() == 0) ? maxWidth + b.maxWidth : Math.max(maxWidth, b.maxWidth);
		}
		// A set width overrides both, even when a child is wider.
		if (css.width != -123456)
			minWidth = maxWidth = css.width;
	}

	/**
	 * Lays the box out as a block: its set width, else the width given; the children one below
	 * the other, floats handed to fm; its set height, else its children's.
	 */
	void layout(int width, int height, FloatManager fm)
	{
		calcMinMaxWidths();
		// Bit 1048576 marks the width as a percentage: 50 of 400 gives 200.
		this.width = (css.width != -123456) ? getValueOrPercentage(css.percentage_flag, 1048576, css.width, width) : width;
		int y = 0;
		for (CSSBox b = first; b != null; b = b.next)
		{
			b.ox = 0;
			b.oy = y;
			// A fresh FloatManager per child keeps a child's floats out of its siblings' layout.
			FloatManager childFm = new FloatManager(0, this.width);
			b.layout(this.width, height, childFm);
			// Floats reaching below the child's content make it taller: content 20 with floats
			// down to 35 adds 15.
			b.height += childFm.skipTill(this.width);
			// A float takes no vertical space, so the next sibling starts at the same y.
			if (b.getType() == 2)
				fm.add((FloatBox)b, y);
			else
				y += b.height;
		}
		// Bit 8 marks the height as a percentage; when no height is set, the stacked children
		// decide it.
		this.height = (css.height != -123456) ? getValueOrPercentage(css.percentage_flag, 8, css.height, height) : y;
		// skipTill in the caller compares the float bottom with this.
		fm.contentHeight = this.height;
	}

	/**
	 * Paints each static child, and each inline moved by its relative offset; positioned blocks
	 * are BoxList's to paint.
	 */
	void paint(Graphics g)
	{
		for (CSSBox b = first; b != null; b = b.next)
		{
			// Any type 0 child must be an InlineBox, since it is cast for relX and relY.
			if (b.getType() == 0)
				b.cssLayout.outlinePainter.drawBox(g, b, b.ox + ((InlineBox)b).relX, b.oy + ((InlineBox)b).relY);
			else if (b.css.position == 124)
				b.cssLayout.outlinePainter.drawBox(g, b, b.ox, b.oy);
		}
	}

	/**
	 * Unlinks only this box; its children keep their links.
	 */
	void dispose()
	{
		parentBox = null;
		next = null;
		first = null;
	}

	/**
	 * @return value, or value percent of base when the bit is set in percentage_flag
	 */
	int getValueOrPercentage(int percentage_flag, int bit, int value, int base)
	{
		// Integer math truncates, so 33 percent of 250 gives 82.
		return ((percentage_flag & bit) != 0) ? value * base / 100 : value;
	}
}
