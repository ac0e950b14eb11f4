package ice.pilots.html4;

/**
 * A clip rectangle, relative to the box origin.
 */
class CSSRect
{
	/**
	 * Plain fields without checks; the values are kept exactly as given.
	 */
	int left, top, right, bottom;
}
