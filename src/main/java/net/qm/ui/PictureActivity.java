/*
 * Encodes the "QRUrl" extra as a QR bitmap and shows it. A PictureShareListener on the share
 * button works from this activity. The bitmap is recycled in onDestroy.
 */
package net.qm.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.WriterException;

import net.qm.R;
import net.util.QrCodeEncoder;

/**
 * Shows the QR code of the uploaded file's address (the "QRUrl" extra) and shares it.
 */
public class PictureActivity extends BaseActivity {
	/**
	 * Package-visible so that PictureShareListener can reach it; it stays null if encoding failed.
	 */
	Bitmap bitmap;
	private ImageView qrView;
	private Button shareButton;

	@Override
	protected final void initLayout() {
		setContentView(R.layout.picture_activity);
	}

	@Override
	protected final void initViews() {
		qrView = (ImageView) findViewById(R.id.iv_QRUrl);
		shareButton = (Button) findViewById(R.id.btn_picture_share);
		// 与GalleryActivity共用的布局中只有这里分享
		shareButton.setVisibility(View.VISIBLE);
		String url = getIntent().getStringExtra("QRUrl");
		try {
			// A 300 by 300 pixel code, as QrCodeEncoder always produces.
			bitmap = QrCodeEncoder.encode(url);
			qrView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// On failure the image view stays empty and bitmap stays null.
			e.printStackTrace();
		}
	}

	@Override
	protected final void bindListeners() {
		shareButton.setOnClickListener(new PictureShareListener(this));
	}

	/**
	 * Left empty, since the share button uses its own listener rather than this activity.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// Null when encoding failed.
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}
}
