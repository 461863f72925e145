package net.util;

import android.content.Context;

import net.model.Point;

/**
 * Where a touch point lies around the dial's centre, the middle of the screen: its distance, and the sine of
 * its angle from the downward vertical (x to the right, y downwards, as the screen counts).
 */
public class GeoUtil {
	public GeoUtil(Context context) {
	}

	public double getDistance(Point point) {
		return distance(point);
	}

	public static double getSine(Point point) {
		// For a 480x800 screen the centre is (240, 400). The point (300, 480) is 60 across and 80
		// down, distance 100, so the sine is 0.6. At the centre itself the result is NaN.
		return (point.getX() - LayoutConstants.screenWidth / 2) / distance(point);
	}

	private static double distance(Point point) {
		// screenWidth / 2 is integer division, so an odd width rounds the centre down.
		return Math.hypot(point.getX() - LayoutConstants.screenWidth / 2, point.getY() - LayoutConstants.screenHeight / 2);
	}
}
