/*
 * Runnable that fetches an image over HTTP from the URL it was given and decodes it into a bitmap
 * on the gallery activity. It then sends message code 1 so the activity's handler displays the
 * bitmap and closes the progress dialog.
 */
package net.qm.ui;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ImageDownloadTask implements Runnable {

  private GalleryActivity activity;
  private final String url;

  ImageDownloadTask(final GalleryActivity activity, final String url) {
    this.activity = activity;
    this.url = url;

  }

  @Override
  public final void run() {
    try {
      URL url1 = new URL(url);
      HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
      conn.setDoInput(true);
      conn.connect();
      InputStream is = conn.getInputStream();
      // BitmapFactory.decodeStream returns null when the bytes cannot be decoded, and the message
      // below is sent in that case too.
      activity.bitmap = BitmapFactory.decodeStream(is);
      is.close();
      conn.disconnect();
      Message m = new Message();
      m.what = 1;
      activity.handler.sendMessage(m);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
