/*
 * Implements a() and b() with empty bodies, so a call to either has no effect; the shareHost
 * passed in is only stored.
 */
package net.qm.ui;

import com.umeng.api.b.j;

/**
 * 空实现回调
 */
final class ShareNoopListener implements j {

  private PictureShareListener shareHost;

  ShareNoopListener(final PictureShareListener shareHost) {
    this.shareHost = shareHost;
  }

  @Override
  public final void a() {
  }

  @Override
  public final void b() {
  }

}
