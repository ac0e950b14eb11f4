package ice.pilots.html4;

import java.awt.Rectangle;

/**
 * An inline box: its children side by side.
 */
class InlineBox extends CSSBox
{
	int relX, relY;	// relative offset
	private BlockBox block;

	InlineBox(DElement el, CSSAttribs c, CSSLayout clayout)
	{
		super(el, c, clayout);
	}

	int getType()
	{
		return 0;
	}

	void layout(int width, int height, FloatManager fm)
	{
		// Children sit left to right from x 0, each laid out in the width still left; the box is
		// as tall as its tallest child.
		int x = 0;
		this.height = 0;
		for (CSSBox b = first; b != null; b = b.next)
		{
			b.ox = x;
			b.oy = 0;
			b.layout(width - x, height, fm);
			x += b.width;
			this.height = Math.max(this.height, b.height);
		}
		this.width = x;
		// The block from inline2Block is kept at this box's place and size after every layout.
		if (block != null)
		{
			block.ox = ox;
			block.oy = oy;
			block.width = this.width;
			block.height = this.height;
		}
	}

	/**
	 * The bounds of its children, moved by the relative offset
	 */
	void findBoundingBox(Rectangle r)
	{
		super.findBoundingBox(r);
		r.translate(relX, relY);
	}

	/**
	 * @return the block that stands for this inline as the parent of an absolutely positioned box
	 */
	BlockBox inline2Block()
	{
		// Made once, then reused; it takes this inline's parent box.
		if (block == null)
		{
			block = new BlockBox(element, css, cssLayout, (byte)0);
			block.parentBox = parentBox;
		}
		return block;
	}
}
