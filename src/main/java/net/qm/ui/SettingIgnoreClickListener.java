/*
 * Dialog button listener that does nothing on click. The press leaves the activity's selected
 * index and stored preferences untouched.
 */
package net.qm.ui;

import android.content.DialogInterface;

final class SettingIgnoreClickListener implements DialogInterface.OnClickListener {

  private SettingActivity activity;

  SettingIgnoreClickListener(final SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
  }
}
