/*
 * Checked-change listener for the home tab of the media tab screen. When the tab becomes checked,
 * it finishes the activity and sets the tab's background to its home drawable; unchecking does
 * nothing.
 */
package net.qm.ui;

import android.widget.CompoundButton;

import net.qm.R;

final class MediaTabHomeListener implements CompoundButton.OnCheckedChangeListener {

  private MediaTabActivity activity;

  MediaTabHomeListener(final MediaTabActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    if (isChecked) {
      activity.finish();
      activity.homeTab.setBackgroundResource(R.drawable.sound_home);
    }
  }

}
