/*
 * Gives the screen's width and height in pixels from the context's display metrics, read once when
 * constructed.
 */
package net.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of the screen, in pixels.
 */
public class ScreenUtil {
	private final DisplayMetrics metrics;

	public ScreenUtil(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
