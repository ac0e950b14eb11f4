package ice.pilots.html4;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * PositionedBox is a node of BoxList.list
 */
class PositionedBox extends BlockBox
{
	/**
	 * Child PositionedBoxes in ascending z-index order; add keeps that order and _paint relies on
	 * it.
	 */
	Vector children = new Vector();
	/**
	 * Set by the dummy constructor, add and substitute; layoutAbsoluteBox writes its maxWidth and
	 * maxHeight.
	 */
	BoxList list; // BoxList this PositionedBox belongs to
	/**
	 * Both dummy flag and firstBlock decide behaviour: with firstBlock set, the box delegates to
	 * that block and ignores children.
	 */
	boolean dummy = false; // this box only wraps firstBlock or groups other PositionedBoxes
	private CSSBox firstBlock; // CSS block containing the real child boxes
	/**
	 * Used only when firstBlock is null, to place an absolute box below this sibling when neither
	 * top nor bottom is given.
	 */
	CSSBox previousSibling; // origin of the absolute box
						   // needed to caluclate correct Y-position of absolutely positioned box
	private FloatPainter floatPainter = new FloatPainter();

   /**
	* constructor
	*/
	PositionedBox(DElement el, CSSAttribs c, CSSLayout clayout, byte pcd_units, CSSBox previousSibling)
	{
		super(el, c, clayout, pcd_units);

		// Generate left/top from margins if possible so that BoxList.calculateUsedValues
		// can ignore margins

		if (c.margin_left != -123456)				// Store margin-left to css.left
		{
			// -123456 marks an unset value throughout; a nonzero margin is folded into left, or
			// added when left is already set, then cleared.
			if (c.margin_left!=0)							// No reason to store if value is 0
			{
				if (c.left==-123456)
					c.left = c.margin_left;
				else
					c.left += c.margin_left;
				c.margin_left = -123456;
			}
		}
		else if (c.margin_right != -123456 && c.margin_right!=0)	// If margin-left is auto then try margin-right
		{
			if (c.right==-123456)
				c.right = c.margin_right;
			else
				c.right += c.margin_right;
			c.margin_right = -123456;
		}

		if (c.margin_top != -123456)				// Store margin-top to css.top
		{
			if (c.margin_top!=0)						// No reason to store if value is 0
			{
				if (c.top==-123456)					// Never overwrite any specified values
					c.top = c.margin_top;
				else
					c.top += c.margin_top;					// Seems like we add instead of replace
				c.margin_top = -123456;
			}
		}
		else if (c.margin_bottom != -123456 && c.margin_bottom!=0)	// If margin-top is auto then try margin-bottom
		{
			if (c.bottom==-123456)
				c.bottom = c.margin_bottom;
			else
				c.bottom += c.margin_bottom;
			c.margin_bottom = -123456;
		}


		this.previousSibling = previousSibling;
	}

   /**
	* constructor of dummy box
	*/
	PositionedBox(boolean dummy, CSSBox firstBlock, BoxList list)
	{
		super(null, null, null, (byte)0);
		this.dummy = dummy;
		if (firstBlock != null)
		{
			CSSAttribs fbc = firstBlock.css;
			this.css = new CSSAttribs(firstBlock.cssLayout.sdata, null);
			this.css.position = fbc.position;
			this.css.left = fbc.left;
			if (fbc.margin_left != -123456)
				this.css.left += fbc.margin_left;
			this.css.top = fbc.top;
			this.css.right = fbc.right;
			if (fbc.margin_right != -123456)
				this.css.right += fbc.margin_right;
			this.css.bottom = fbc.bottom;
			this.css.display = fbc.display;
			this.css.width = fbc.width;
			this.css.percentage_flag = fbc.percentage_flag;
			this.css.z_index = fbc.z_index;
		}
		this.firstBlock = firstBlock;
		this.list = list;
	}


   /**
	* overridden method
	*/
	void propagateVisibility(short misc, boolean visible)
	{
		// Children of a real box are always made visible, whatever value was passed for this box.
		if (firstBlock != null)
			firstBlock.propagateVisibility(misc, visible);
		else
		{
			super.propagateVisibility(misc, visible);
			for (Enumeration e = children.elements(); e.hasMoreElements();)
			{
				CSSBox b = (CSSBox)e.nextElement();
				b.propagateVisibility(misc, true);
			}
		 }
	 }


   /**
	* change top and left coordinates of this box and all its children
	*/
	void changeTopAndLeft(int dx, int dy)
	{
		oy += dy;
		ox += dx;

		for (Enumeration e = children.elements(); e.hasMoreElements();)
		{
			CSSBox b = (CSSBox)e.nextElement();
			// Nested positioned boxes move their whole subtree; plain boxes only shift their own
			// origin.
			if (b instanceof PositionedBox)
				((PositionedBox)b).changeTopAndLeft(dx, dy);
			else
			{
				b.oy += dy;
				b.ox += dx;
			}
		}
	}


   /**
	* Overriden method. It creates final parent box for the inlines that are not inside of a block.
	*/
	void setParentBox(CSSBox pb)
	{
		super.setParentBox(pb);
		// Absolutely positioned boxes (position 126) under an inline parent get a block parent
		// instead.
		if (parentBox.getType() == 0 && css.position == 126)
			parentBox = ((InlineBox)parentBox).inline2Block();
	}

   /**
	* Finds firstBlock equal to "what", and substitutes it with "substitution"
	*/
	boolean substitute(CSSBox what, CSSBox substitution)
	{
		if (firstBlock == what)
		{
			firstBlock = substitution;
			return true;
		}
		else
		{
			for (int i = 0; i < children.size(); i++)
			{
				// Children are assumed to be PositionedBoxes; any other type throws
				// ClassCastException.
				PositionedBox box = (PositionedBox)children.elementAt(i);
				if (box == what)
				{
					// A match among children requires the substitution to be a PositionedBox; it
					// takes over this box's list.
					PositionedBox posSubstitution = (PositionedBox)substitution;
					posSubstitution.list = this.list;
					children.setElementAt(substitution, i);
					return true;
				}
				else if (box.substitute(what, substitution))
					return true;
			}
			return false;
		}
	}


   /**
	* release resources
	*/
	void clear()
	{
		firstBlock = null;
		for (int i = 0; i < children.size(); i++)
			((PositionedBox)children.elementAt(i)).clear();
		children.removeAllElements();
	}


   /**
	* calculates if an event occured inside of this box, and updates
	* boxPoint accordingly
	*/
	private CSSBox do_getBoxAt(int x, int y, Point boxPoint, CSSBox firstBlock)
	{
		int fx, fy, fw, fh;
		fx = firstBlock.ox;
		fy = firstBlock.oy;
		fw = firstBlock.width;
		fh = firstBlock.height;

		// Inline boxes (type 0) use their bounding rectangle, since ox, oy, width and height do
		// not give the hit area.
		if (firstBlock.getType() == 0)
		{
			InlineBox fb = (InlineBox)firstBlock;
			Rectangle bounds = new Rectangle();
			fb.findBoundingBox(bounds);
			fx = bounds.x;
			fy = bounds.y;
			fw = bounds.width;
			fh = bounds.height;
		}

		// coordinates of child firstBlock are relative to this PositionedBox,
		// however coordinates x, y are calculated to the its parent CSSBox
		// so we need to use absolute coordinates of child box (within this PositionedBox)
		CSSBox aFocusedBox = null;
		CSSRect clip = firstBlock.css.clip;
		// With a clip, the hit test uses the clip rectangle, offset by the block origin, instead
		// of the box size.
		if (clip != null)
		{
			if ((x >= fx + clip.left) && (y >= fy + clip.top) &&
				(x < fx + clip.right) && (y < fy + clip.bottom))
				aFocusedBox = firstBlock.getBoxAt(x-fx, y-fy, boxPoint);
		}
		else if ((x >= fx) && (y >= fy) && (x < fx + fw) && (y < fy + fh))
			aFocusedBox = firstBlock.getBoxAt(x-fx, y-fy, boxPoint);

		return aFocusedBox;
	}

   /**
	* Calculates the boundaries of this Box and children,
	* and calculates and updates variable boxPoint accordingly
	*
	* @param x x-coordinate of PCD box where an event was raised
	* @param y y-coordinate of PCD box where an event was raised
	* @param boxPoint receives the point relative to the box found
	*/
	CSSBox _getBoxAt(int x, int y, Point boxPoint)
	{
		int i;
		CSSBox aFocusedBox = null, firstBlock;
		firstBlock = this.firstBlock;
		if (firstBlock == null)
		{
			// process childs from top children(more nested) to bottom
			for (i = children.size()-1; i >= 0 && aFocusedBox == null; i--)
				aFocusedBox = ((PositionedBox)children.elementAt(i))._getBoxAt(x, y, boxPoint);
		}

		// A non-dummy box tests itself, even when it has children.
		if (!dummy)
			firstBlock = this;

		if (aFocusedBox == null)
		{
			if (firstBlock != null && _isVisible(firstBlock) && !isClippedByParents(x, y, firstBlock))
				aFocusedBox = do_getBoxAt(x, y, boxPoint, firstBlock);
		}

		return aFocusedBox;
	}

	private void do_paint(Graphics g, CSSBox firstBlock)
	{
		// Inline boxes (type 0) are not painted here.
		if (firstBlock != null && _isVisible(firstBlock) && firstBlock.getType() != 0)
		{
			Graphics clippedGraphics = g.create();
			applyClippingFromParents(clippedGraphics, firstBlock);
			// Painting is limited to parent clips and this block's own rectangle; the copy is
			// disposed so g keeps its clip.
			clippedGraphics.clipRect(firstBlock.ox, firstBlock.oy, firstBlock.width, firstBlock.height);
			firstBlock.cssLayout.outlinePainter.drawBox(clippedGraphics, firstBlock, firstBlock.ox, firstBlock.oy);
			clippedGraphics.dispose();
		}
	}

   /**
	* @param g Graphics to paint the box
	*/
	void _paint(Graphics g)
	{
		if (firstBlock != null)
		{
			do_paint(g, firstBlock);
			return;
		}

		int i = 0, size = children.size();

		// paint children with negative z-index, children are sorted by z-index
		while (i < size)
		{
			PositionedBox pb = (PositionedBox)children.elementAt(i);
			// Negative z-index children paint first, then this box, then the rest, matching the
			// sorted children list.
			if (pb.css.z_index >= 0)
				break;
			pb._paint(g);
			i++;
		}

		if (!dummy)
			do_paint(g, this);

		// paint children with non-negative z-index
		while (i < size)
		{
			PositionedBox pb = (PositionedBox)children.elementAt(i);
			pb._paint(g);
			i++;
		}
	}

	/**
	* @return true if element has "display" state visible and all its parents are visible
	*/
	private boolean _isVisible(CSSBox b)
	{
		for (; b != null; b = b.getParentBox())
		{
			// Static boxes (124) are skipped; a missing visible bit in misc on any other ancestor
			// hides the box.
			if (b.css.position != 124 && (b.css.misc & 1) == 0)
				return false;

		}
		return true;
	}

	/**
	* applies clipping area specified by the parents
	*/
	private static void applyClippingFromParents(Graphics g, CSSBox b)
	{
		for (b = b.getParentBox(); b != null; b = b.getParentBox())
		{
			// Only positioned ancestors apply their clip; static ones are passed over.
			if (b.css.position != 124)
			{
				CSSRect clip = b.css.clip;
				if (clip != null)
					g.clipRect(b.ox + clip.left, b.oy + clip.top, clip.right-clip.left, clip.bottom-clip.top);
			}
		}
	}

	/**
	* @return true if the coordinates are clipped out by parents
	*/
	private boolean isClippedByParents(int x, int y, CSSBox b)
	{
		for (b = b.getParentBox(); b != null; b = b.getParentBox())
		{
			if (b.css.position != 124)
			{
				CSSRect clip = b.css.clip;
				if (clip != null)
				{
					if ((x < b.ox + clip.left) || (y < b.oy + clip.top) ||
						(x >= b.ox + clip.right) || (y >= b.oy + clip.bottom))
						return true;
				}
			}
		}
		return false;
	}


   /**
	* set box's absolute position to its right place
	*/
	void layout(CSSBox parentRect)
	{
		if (parentRect == null)
			return;
		if (!dummy || firstBlock != null)
		{
				if (css.position == 125)
				layoutRelativeBox();
				else if (css.position == 126)
				layoutAbsoluteBox(parentRect.width, parentRect.height);
		}

		if (firstBlock == null)
		{
			for (int i = 0; i < children.size(); i++)
				((PositionedBox)children.elementAt(i)).layout(parentRect);
		}
	}

	CSSBox findCSSBox(DNode node)
	{
		if (firstBlock != null)
		{
			if (firstBlock.getDomNode() == node)
				return firstBlock;
			else
				return null;
		}
		else
		{
			if (getDomNode() == node)
				return this;

			for (int i = 0; i < children.size(); i++)
			{
				PositionedBox pb = (PositionedBox)children.elementAt(i);
				CSSBox bx = pb.findCSSBox(node);
				if (bx != null)
					return bx;
			}
			return null;
		}
	}

	/**
	* find item with specified node in the positioned boxes
	*/
	PositionedBox findBox(CSSBox findbox)
	{
		// A box with firstBlock never matches and its children are not searched.
		if (firstBlock != null)
			return null;

		if (findbox == this)
			return this;

		PositionedBox pb = null;
		for (int i = 0; i < children.size(); i++)
		{
			pb = (PositionedBox)children.elementAt(i);
			pb = pb.findBox(findbox);
			if (pb != null)
				break;
		}
		return pb;
	}

   /**
	* add positioned box in parent, using z-index to decide its position
	*/
	void add(CSSBox posBox, CSSBox root)
	{
		PositionedBox pb = null;
		if (!(posBox instanceof PositionedBox))
			pb = new PositionedBox(true, posBox, this.list);
		else
		{
			pb = (PositionedBox)posBox;
			pb.list = this.list;
		}
		pb.setParentBox(root);

		for (int i = 0; i < children.size(); i++)
		{
			PositionedBox child = (PositionedBox)children.elementAt(i);
			// Inserted before the first child with a strictly greater z-index, so equal values
			// keep insertion order.
			if (posBox.css.z_index < child.css.z_index)
			{
				children.insertElementAt(pb, i);
				return;
			}
		}
		children.addElement(pb);
	}


   /**
	* Applies the relative offsets to the box position
	*/
	private void layoutRelativeBox()
	{
		CSSBox fb = (firstBlock != null) ? firstBlock : this;

		int xx = 0, yy = 0;
		if (fb.css.left != -123456)
		{
			xx = fb.css.left;
		}
		if (fb.css.right != -123456)
		{
			// When both sides are set, the larger magnitude wins: left 5 and right 10 gives -10.
			if (Math.abs(fb.css.right) > Math.abs(xx))
				xx = -fb.css.right;
		}
		if (fb.css.top != -123456)
		{
			yy = fb.css.top;
		}
		if (fb.css.bottom != -123456)
		{
			if (Math.abs(fb.css.bottom) > Math.abs(yy))
				yy = -fb.css.bottom;
		}

		// if inline box: write its position to it
		if (fb.getType() == 0)
		{
			InlineBox ib = (InlineBox)fb;
			ib.relX = xx;
			ib.relY = yy;
		}
		// if box: lay it out from the initial position
		else
		{
			Point p = new Point();
			p.x = fb.ox;
			p.y = fb.oy;
			// Block origins are made absolute through the parent before the offset is added.
			if(fb.parentBox != null)
			{
				fb.parentBox.findAbsolutePosition(p);
			}

			fb.ox = p.x + xx;
			fb.oy = p.y + yy;
			// A parent whose min and max widths match forces this box to its own maxWidth.
			if(fb.parentBox != null && fb.parentBox.minWidth == fb.parentBox.maxWidth)
			{
				fb.width = fb.maxWidth;
			}
		}
	}

	/**
	* layout absolutely positioned box starting from extra dimensions specified by left/top coordinates
	* @param fallbackWidth width used when the containing block has no size.
	* @param fallbackHeight height used when the containing block has no size.
	*/
	void layoutAbsoluteBox(int fallbackWidth, int fallbackHeight)
	{
		CSSBox fb = (firstBlock != null) ? firstBlock : this;

		Rectangle r = new Rectangle();
		CSSBox containingBlock = fb.parentBox;
		// reference block is either first absolutely or relative positioned enclosing element or root element

		if(containingBlock == null)
			containingBlock = parentBox;
		else // get first absolute or relative positioned parent block if it exists
		{
			// Walks up past static (124) ancestors and stops at the first positioned one or at the
			// root.
			while(containingBlock != null && containingBlock.css.position == 124)
			{
				if (containingBlock.parentBox == null)
					break;
				else
					containingBlock = containingBlock.parentBox;
			}
		}


		containingBlock.findBoundingBox(r);

		int pwidth = containingBlock.width;



		// check value for previous sibling of this box
		int topPos = 0;
		if(fb instanceof PositionedBox)
		{
			CSSBox ps = ((PositionedBox)fb).previousSibling;
			if(ps != null)
			{
				Rectangle prevR = new Rectangle();
				if(ps.next != null)
					ps = ps.next; // get child
				if(ps.getType() == 2)
				{
					ps = ((FloatBox)ps).getBlock();
				}
				ps.findBoundingBox(prevR);
				// Previous sibling bottom, relative to the containing block top: sibling y 40,
				// height 20, block y 10 gives 50.
				topPos = prevR.y - r.y + prevR.height;
			}
		}


		int leftOffset = 0;
		if (fb.css.left != -123456)
			leftOffset = getValueOrPercentage(fb.css.percentage_flag,
				16, fb.css.left, containingBlock.width);

		int rightOffset = 0;
		if (fb.css.right != -123456)
			rightOffset = getValueOrPercentage(fb.css.percentage_flag,
				131072, fb.css.right, containingBlock.width);

		int topOffset = 0;
		if (fb.css.top != -123456)
			topOffset = getValueOrPercentage(fb.css.percentage_flag,
				524288, fb.css.top, containingBlock.height);

		int bottomOffset = 0;
		if (fb.css.bottom != -123456)
			bottomOffset = getValueOrPercentage(fb.css.percentage_flag,
				4, fb.css.bottom, containingBlock.height);

		int boxWidth = 0;
		if (fb.css.width != -123456)
			boxWidth = getValueOrPercentage(fb.css.percentage_flag,
				1048576, fb.css.width, containingBlock.width);

		int boxHeight = 0;
		if (fb.css.height != -123456)
			boxHeight = getValueOrPercentage(fb.css.percentage_flag,
				8, fb.css.height, containingBlock.height);

		// we must get maxWidth value because if we round corner to the right bottom
		// then right coordinates of resulting box is incorrect
		fb.calcMinMaxWidths();

		int deltaX = 0;
		// Without a width, left and right shrink the space: 400 wide with left 20 and right 30
		// leaves 350.
		if (this.css.width == -123456)
		{
			deltaX = leftOffset + rightOffset;
		}

		int deltaY = 0;
		if (this.css.height == -123456)
		{
			deltaY = topOffset + bottomOffset;
		}

		// layout inner box
		if(fb instanceof PositionedBox)
		{
			int availWidth = 0;
			int availHeight = 0;

			// if containingBlock has not allocated sizes (width and height) assign
			// value from arguments
			if((containingBlock.width == 0) || (containingBlock.height == 0))
			{
				availWidth = fallbackWidth - deltaX;
				availHeight = fallbackHeight - deltaY;
			}
			else // otherwise use available width and height from containing box
			{
				availWidth = pwidth - deltaX;
				availHeight = containingBlock.height - deltaY;
			}



			// An auto width is clamped between the box's min and max widths.
			if(fb.css.width == -123456)
			{
				if(availWidth > fb.maxWidth)
					availWidth = fb.maxWidth;
				if(availWidth < fb.minWidth)
					availWidth = fb.minWidth;
			}

			((PositionedBox)fb).layout(availWidth, availHeight);
		}
		else
		{
			FloatManager fm = new FloatManager(0, boxWidth);
			fb.layout(boxWidth, boxHeight, fm);
			fb.height += fm.skipTill(boxWidth);
		}

		fb.ox = containingBlock.ox + (containingBlock.css.margin_left != -123456 ? containingBlock.css.margin_left : 0);
		// if left is computed from right we must adjust it by width
		// of inner box
		if(this.css.left != -123456)
		{
			fb.ox += leftOffset;
		}
		else if(this.css.right != -123456)
		{
			// Placing from the right: block width 400, right 30, box width 100 puts the box 270
			// from the left.
			int rightDelta = containingBlock.width - rightOffset;
			fb.ox += rightDelta - fb.width;
		}

		fb.oy = containingBlock.oy;

		// if top is computed from bottom we must adjust it by height
		// of inner box

		if(this.css.top != -123456)
		{
			fb.oy += topOffset;
		}
		else if(this.css.bottom != -123456)
		{
			int bottomDelta = containingBlock.height - bottomOffset;
			fb.oy += bottomDelta - fb.height;
		}
		else // box top positions is set to previous sibling
		{
			fb.oy += topPos;
		}



		// A height larger than the given one moves the box up by the excess only when topOffset is
		// -123456; a smaller one is stretched.
		if(boxHeight >= 0)
		{
			if(fb.height > boxHeight)
			{
				if(topOffset == -123456)
					fb.oy -= (fb.height - boxHeight);
			}
			else
				fb.height = boxHeight;
		}



		// inform containing block about the new box
		if (fb.ox + fb.width > list.maxWidth)
			list.maxWidth = fb.ox + fb.width;

		if (fb.oy + fb.height > list.maxHeight)
			list.maxHeight = fb.oy + fb.height;
	}


	void dispose() {
		super.dispose();
		this.firstBlock = null;

		for (int i = 0; i < children.size(); i++) {
			PositionedBox pb = (PositionedBox) children.elementAt(i);
			pb.dispose();
		}
		children.removeAllElements();
	}

	CSSBox getBoxAt(int x, int y, Point boxPoint) {
		// Floats placed during layout are hit-tested before the box's own content.
		CSSBox boxAt = floatPainter.getBoxAt(x, y, boxPoint);
		if (boxAt == null)
			boxAt = super.getBoxAt(x, y, boxPoint);
		return boxAt;
	}

	void layout(int width, int height) {
		floatPainter.clear();
		FloatManager fm = new FloatManager(0, width);
		super.layout(width, height, fm);

		// Extend height to clear floats
		this.height += fm.skipTill(width);
		
		CSSBox floater = fm.getFirstFloater();
		if (floater != null)
			floatPainter.add(floater);
	}

	public void paint(Graphics g) {
		super.paint(g);
		this.floatPainter.paintNegativeZ_Indices(g);
		this.floatPainter.paintPositiveZ_Indices(g);
	}
}
