package ice.pilots.html4;

import java.awt.Color;

/**
 * The CSS values of a box. -123456 means "not set".
 */
class CSSAttribs
{
	int position = 124;			// 124 static, 125 relative, 126 absolute
	int left = -123456, top = -123456, right = -123456, bottom = -123456;
	int width = -123456, height = -123456;
	/**
	 * These start at 0, not auto.
	 */
	int margin_left, margin_top, margin_right, margin_bottom;	// -123456 is auto
	int display;
	int percentage_flag;		// bits of the values given in percent
	int z_index;
	short misc = 1;				// bit 1: visible
	CSSRect clip;				// null: no clip
	Color background;			// null: transparent

	/**
	 * @param initial the values to start from, or null for the defaults
	 * @param parent the parent's values, which pass on the visible bit, or null
	 */
	CSSAttribs(CSSAttribs initial, CSSAttribs parent)
	{
		// Every field is copied. clip and background are shared with initial, not duplicated.
		if (initial != null)
		{
			position = initial.position;
			left = initial.left; top = initial.top; right = initial.right; bottom = initial.bottom;
			width = initial.width; height = initial.height;
			margin_left = initial.margin_left; margin_top = initial.margin_top;
			margin_right = initial.margin_right; margin_bottom = initial.margin_bottom;
			display = initial.display;
			percentage_flag = initial.percentage_flag;
			z_index = initial.z_index;
			misc = initial.misc;
			clip = initial.clip;
			background = initial.background;
		}
		// Only the visible bit comes from the parent. For example, misc 0b110 with a parent of
		// 0b001 gives 0b111.
		if (parent != null)
			misc = (short)((misc & ~1) | (parent.misc & 1));
	}
}
