/*
 * Lays out the about screen. initViews slides the logo in from one logo height above its place,
 * over one second with a PowerInterpolator. onClick turns the welcome drawable into PNG bytes and
 * passes them on with the about text.
 */
package net.qm.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import net.qm.R;

/**
 * About screen: the logo drops in, the share button shares the welcome picture with the about text.
 */
public class AboutActivity extends BaseActivity {
	private ImageView logoView;
	private Button shareButton;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.about_activity);
	}

	@Override
	protected final void initViews() {
		logoView = (ImageView) findViewById(R.id.iv_about_logo);
		shareButton = (Button) findViewById(R.id.btn_about_share);
		// The y offset goes from -1 to 0 of the view's own height, so the logo starts just above
		// its final place and ends on it; x does not move.
		TranslateAnimation drop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
		drop.setDuration(1000);
		drop.setInterpolator(new PowerInterpolator(this));
		logoView.startAnimation(drop);
	}

	@Override
	protected final void bindListeners() {
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.welcome);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		logo.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// The pixels are already copied into baos, so the bitmap can be freed before the bytes are
		// used.
		logo.recycle();
		// The arguments are, in order, the PNG bytes, the about_text string and a
		// ShareResultListener for this activity.
		com.umeng.api.b.c.a(this, baos.toByteArray(), getString(R.string.about_text), new ShareResultListener(this));
	}
}
