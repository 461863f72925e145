/*
 * Records which item the user taps in the settings choice dialog as the activity's selectedIndex.
 * Nothing is saved until VideoQualityConfirmListener reads that index.
 */
package net.qm.ui;

import android.content.DialogInterface;

final class SettingChoiceClickListener implements DialogInterface.OnClickListener {

  private SettingActivity activity;

  SettingChoiceClickListener(final SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    activity.selectedIndex = which;
  }

}
