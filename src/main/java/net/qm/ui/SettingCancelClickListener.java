/*
 * Dialog button listener with an empty click handler. The press changes neither selectedIndex nor
 * the saved preferences.
 */
package net.qm.ui;

import android.content.DialogInterface;

final class SettingCancelClickListener implements DialogInterface.OnClickListener {

  private SettingActivity activity;

  SettingCancelClickListener(final SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int whichButton) {
  }

}
