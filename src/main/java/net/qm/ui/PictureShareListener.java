/*
 * Click handler that shares the PictureActivity bitmap. It encodes the bitmap as PNG in memory,
 * passes the bytes and a caption string to an external call along with a ShareNoopListener, then
 * shows a short toast.
 */
package net.qm.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

final class PictureShareListener implements View.OnClickListener {
	PictureShareListener(PictureActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Bitmap bmp = activity.bitmap;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is only a hint and does not change the
        // output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        com.umeng.api.b.c.a(activity, baos.toByteArray(), "\u6211\u7684Q\u7801\u6587\u5B57\uFF01", new ShareNoopListener(this));
        // The toast follows the call unconditionally, so it appears whenever the call returns
        // without throwing.
        Toast.makeText(activity.getApplicationContext(), "\u5206\u4EAB\u6210\u529F\uFF01", Toast.LENGTH_SHORT).show();
    }

    private PictureActivity activity;
}
