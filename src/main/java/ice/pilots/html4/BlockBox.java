package ice.pilots.html4;

/**
 * A block box: CSSBox's layout puts its children one below the other.
 */
class BlockBox extends CSSBox
{
	BlockBox(DElement el, CSSAttribs c, CSSLayout clayout, byte pcd_units)
	{
		super(el, c, clayout);
	}

	/**
	 * Block type: calcMinMaxWidths takes the widest child, not the sum.
	 */
	int getType()
	{
		return 1;
	}
}
