package ice.pilots.html4;

/**
 * Places the floats of a block at its left edge and keeps them.
 */
class FloatManager
{
	int left;
	int contentHeight;	// the height of the block's content so far
	private FloatBox firstFloater, lastFloater;
	private int floatBottom;

	/**
	 * @param right the right edge: every float stands at the left edge, so it is not needed
	 */
	FloatManager(int left, int right)
	{
		this.left = left;
	}

	/**
	 * Puts the float at the left edge at height y
	 */
	void add(FloatBox floater, int y)
	{
		floater.ox = left;
		floater.oy = y;
		// Cleared so that a float added again ends the chain without its old successors.
		floater.nextFloater = null;
		if (firstFloater == null)
			firstFloater = floater;
		else
			lastFloater.nextFloater = floater;
		lastFloater = floater;
		// Only grows: floats down to 40 and then 25 keep 40.
		floatBottom = Math.max(floatBottom, y + floater.height);
	}

	/**
	 * @return how much lower than the content the floats reach, 0 when none: every float stands
	 *         at the left edge, so none leaves width free beside it
	 */
	int skipTill(int width)
	{
		// Content 20 with floats down to 35 gives 15; taller content gives 0.
		return Math.max(0, floatBottom - contentHeight);
	}

	/**
	 * @return the first float placed, the others chained after it through nextFloater
	 */
	CSSBox getFirstFloater()
	{
		return firstFloater;
	}
}
