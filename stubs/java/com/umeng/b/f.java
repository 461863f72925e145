package com.umeng.b;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's page calls (the service can't be had here): it only logs.
 */
public class f {
	public static void a(Context context) {
		Log.i("analytics", "pause " + context.getClass().getSimpleName());
	}

	public static void b(Context context) {
		Log.i("analytics", "resume " + context.getClass().getSimpleName());
	}
}
