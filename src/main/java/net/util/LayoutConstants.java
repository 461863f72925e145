package net.util;

/**
 * Screen measures and the dial's ring radii, in pixels; MainActivity sets them when it starts.
 */
public class LayoutConstants {
	/**
	 * All are 0 until set, which would put the dial's centre at the top-left corner.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int innerRadius;
	public static int outerRadius;
	/** Height of a screen's title bar, to which taller headers add their own rows. */
	public static int baseHeight = 100;
}
