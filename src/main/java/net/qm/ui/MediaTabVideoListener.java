/*
 * Ties the video tab's background to its checked state. While the tab is checked it shows the
 * soune_video drawable; when it is unchecked it reverts to the white_tm colour resource. It
 * mirrors the text tab listener.
 */
package net.qm.ui;

import android.widget.CompoundButton;

import net.qm.R;

final class MediaTabVideoListener implements CompoundButton.OnCheckedChangeListener {

  private MediaTabActivity activity;

  MediaTabVideoListener(final MediaTabActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    if (isChecked) {
      activity.videoTab.setBackgroundResource(R.drawable.soune_video);
    } else {
      activity.videoTab.setBackgroundResource(R.color.white_tm);
    }
  }

}
