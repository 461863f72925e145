/*
 * Handler for the splash screen. On message code 1 it opens MainActivity with the hyperspace in
 * and out animations, then finishes the splash screen so Back does not return to it.
 */
package net.qm.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import net.qm.R;

final class SplashHandler extends Handler {

  private SplashActivity activity;

  SplashHandler(final SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case 1:
      final Intent intent = new Intent(activity, MainActivity.class);
      activity.startActivity(intent);
      // overridePendingTransition only applies when it is called right after startActivity, so it
      // must stay after that call.
      activity.overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out);
      activity.finish();
      break;
    default:
      break;
    }
  }
}
