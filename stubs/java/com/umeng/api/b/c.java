package com.umeng.api.b;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the share service (it can't be had here): hands the PNG picture and the text on to Android's own share.
 */
public class c {
	public static void a(Activity activity, byte[] png, String text, j listener) {
		try {
			File file = new File(activity.getExternalCacheDir(), "share.png");
			FileOutputStream out = new FileOutputStream(file);
			out.write(png);
			out.close();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.putExtra(Intent.EXTRA_TEXT, text);
			activity.startActivity(Intent.createChooser(intent, text));
			listener.a();
		} catch (Exception e) {
			listener.b();
		}
	}
}
