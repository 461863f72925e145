/*
 * a() shows a short toast saying sharing succeeded. b() shows one saying it failed and asking the
 * user to check network settings. AboutActivity is the toast context.
 */
package net.qm.ui;

import android.widget.Toast;

import com.umeng.api.b.j;

final class ShareResultListener implements j {

  private AboutActivity activity;

  ShareResultListener(final AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void a() {
    Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
  }

  @Override
  public final void b() {
    Toast.makeText(activity, "分享失败,请检查网络设置", Toast.LENGTH_SHORT).show();
  }

}
