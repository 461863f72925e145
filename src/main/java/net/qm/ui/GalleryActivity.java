/*
 * Shows an image from the "url" extra behind a progress dialog that the user can cancel. onCreate
 * posts an ImageDownloadTask to the GalleryHandler built for this activity, and onDestroy tidies
 * up both.
 */
package net.qm.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import net.qm.R;

public class GalleryActivity extends BaseActivity {

	ImageView qrImage;
	// 进度条
	ProgressDialog progressDialog;

	Bitmap bitmap = null;
	Handler handler = new GalleryHandler(this);

	@Override
	protected final void initViews() {
		qrImage = (ImageView) findViewById(R.id.iv_QRUrl);
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.picture_activity);
	}

	@Override
	protected final void bindListeners() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 得到二维码Url
		String url = getIntent().getStringExtra("url");
		// 创建进度条
		progressDialog = ProgressDialog.show(this, "", "下载数据，请稍等 …", true,
				true);
		
		// 通过handler投递加载图片的任务
		handler.post(new ImageDownloadTask(GalleryActivity.this, url));
	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen, and a pending image message is dropped.
		handler.removeMessages(1);
		// The dialog is created in every onCreate, so it is dismissed on every destroy.
		progressDialog.dismiss();
		super.onDestroy();
	}
}
