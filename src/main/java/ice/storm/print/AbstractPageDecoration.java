package ice.storm.print;

import java.awt.Graphics;

/**
 * A decoration painted on every printed page: placed in the header (TOP) or footer (BOTTOM) and
 * aligned LEFT, CENTER or RIGHT.
 */
public abstract class AbstractPageDecoration
{
	/**
	 * TOP/BOTTOM and LEFT/CENTER/RIGHT share the values 0 and 1, so only the field they go in
	 * tells them apart.
	 */
	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	protected String name;
	protected int verticalAlignment;
	protected int horizontalAlignment;

	public AbstractPageDecoration(String name, int verticalAlignment, int horizontalAlignment)
	{
		this.name = name;
		this.verticalAlignment = verticalAlignment;
		this.horizontalAlignment = horizontalAlignment;
	}

	/**
	 * pageNumber counts from 0: page 0 of 3 prints as "Page 1 of 3".
	 */
	public abstract void paint(Graphics g, int pageNumber, int numberOfPages, StormPageFormat pageFormat);
}
