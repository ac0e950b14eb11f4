package ice.pilots.html4;

/**
 * What the boxes of a document share.
 */
class CSSLayout
{
	/**
	 * New attribs copy these values, so a change here reaches only attribs made afterwards.
	 */
	CSSAttribs sdata = new CSSAttribs(null, null);	// initial values new attribs start from
	OutlinePainter outlinePainter = new OutlinePainter();
}
