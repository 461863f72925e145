/*
 * OK-button listener for the video quality dialog. It saves the quality chosen through
 * SettingChoiceClickListener to preferences and shows it on the settings screen.
 */
package net.qm.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class VideoQualityConfirmListener implements DialogInterface.OnClickListener {

  private SettingActivity activity;

  VideoQualityConfirmListener(final SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int whichButton) {
    // A negative selectedIndex means no choice has been made, so nothing is saved or changed.
    if (activity.selectedIndex >= 0) {
      // Save the video quality correspond to the index into preferences
      SharedPreferences.Editor editor = activity.preferences.edit();
      // Both the quality label and its index are stored. For example, an index of 2 saves
      // videoQualities[2] under "videozl" and 2 under "indexVideozl". commit writes synchronously
      // before the label is updated.
      editor.putString("videozl", activity.videoQualities[activity.selectedIndex]);
      editor.putInt("indexVideozl", activity.selectedIndex);
      editor.commit();
      activity.qualityText.setText(activity.videoQualities[activity.selectedIndex]);
    }
  }

}
