package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's start-up calls (the service can't be had here): it only logs.
 */
public class c {
	public static void a(Context context) {
		Log.i("analytics", "start " + context.getClass().getSimpleName());
	}

	public static void a() {
		Log.i("analytics", "update check");
	}
}
