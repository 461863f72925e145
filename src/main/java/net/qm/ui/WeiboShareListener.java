/*
 * Keeps the AboutActivity and the p request passed to its constructor; the class body declares
 * nothing else.
 */
package net.qm.ui;

import com.weibo.net.a_2;
import com.weibo.net.p;

final class WeiboShareListener implements a_2 {

  // 分享相关自定义
  private final p weiboRequest;

  private AboutActivity activity;

  WeiboShareListener(final AboutActivity activity, final p weiboRequest) {
    this.activity = activity;
    this.weiboRequest = weiboRequest;
  }

}
