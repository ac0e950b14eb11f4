package ice.pilots.html4;

/**
 * The positioned boxes of a document, under a dummy root.
 */
class BoxList
{
	/**
	 * Dummy root: add hangs each positioned box below it with its containing box.
	 */
	PositionedBox list = new PositionedBox(true, null, this);
	int maxWidth, maxHeight;	// the extent of the positioned boxes
}
