/*
 * Ties the text tab's background to its checked state. While the tab is checked it shows the
 * sound_text drawable; when it is unchecked, the background goes back to the white_tm colour
 * resource, so only the selected tab stands out.
 */
package net.qm.ui;

import android.widget.CompoundButton;

import net.qm.R;

final class MediaTabTextListener implements CompoundButton.OnCheckedChangeListener {

  private MediaTabActivity activity;

  MediaTabTextListener(final MediaTabActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    if (isChecked) {
      activity.textTab.setBackgroundResource(R.drawable.sound_text);
    } else {
      activity.textTab.setBackgroundResource(R.color.white_tm);
    }
  }

}
