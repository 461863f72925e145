package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the feedback service (it can't be had here): it only logs.
 */
public class i {
	public static void a(Context context, h type) {
		Log.i("feedback", "replies by " + type);
	}
}
