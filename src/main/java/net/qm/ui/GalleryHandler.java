/*
 * Handler on the gallery screen that finishes an image download. ImageDownloadTask stores the
 * decoded bitmap on the activity and then sends message code 1. On that code the handler puts the
 * bitmap into the QR image view and dismisses the progress dialog; other codes are ignored.
 */
package net.qm.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 显示下载图片的Handler
 */
final class GalleryHandler extends Handler {

  private GalleryActivity activity;

  GalleryHandler(final GalleryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message msg) {
    switch (msg.what) {
    case 1:
      activity.qrImage.setImageBitmap(activity.bitmap);
      activity.progressDialog.dismiss();
      break;
    default:
      break;
    }
  }
}
