/*
 * Shows a welcome image decoded from resources, then sends message 1 to a SplashHandler after 2000
 * ms. SplashHandler receives this activity and handles that message. onDestroy removes the pending
 * message and recycles the decoded bitmap.
 */
package net.qm.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import net.qm.R;

public class SplashActivity extends Activity {

	private Bitmap bitmap;
	private ImageView image;
	
	private Handler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashactivity);
		image=(ImageView)findViewById(R.id.iv_welcome);
		bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.welcome);
		image.setImageBitmap(bitmap);
		handler.sendEmptyMessageDelayed(1, 2000);	
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early cancels the pending switch to the main screen.
		handler.removeMessages(1);
		if (bitmap != null) {
			// Releases the bitmap's pixel memory once the message can no longer fire.
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}	
}
