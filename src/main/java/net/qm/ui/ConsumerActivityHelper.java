/*
 * A WebViewClient that keeps a reference to the ConsumerActivity it is built for and overrides
 * none of the default client behaviour.
 */
package net.qm.ui;

import android.webkit.WebViewClient;

final class ConsumerActivityHelper extends WebViewClient {

  private ConsumerActivity activity;

  ConsumerActivityHelper(final ConsumerActivity activity) {
    this.activity = activity;
  }

}
