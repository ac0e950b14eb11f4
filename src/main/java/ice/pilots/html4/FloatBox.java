package ice.pilots.html4;

/**
 * A floated block, its one child.
 */
class FloatBox extends CSSBox
{
	/**
	 * A chain apart from next, so the float chain and the sibling chain never clash.
	 */
	CSSBox nextFloater;	// the next float placed by the same FloatManager

	FloatBox(DElement el, CSSAttribs c, CSSLayout clayout)
	{
		super(el, c, clayout);
	}

	int getType()
	{
		return 2;
	}

	CSSBox getBlock()
	{
		return first;
	}
}
