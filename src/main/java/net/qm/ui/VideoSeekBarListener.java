/*
 * Seek bar listener for VideoActivity that seeks only on progress changes made by the user, so the
 * player follows the thumb continuously while it is dragged.
 */
package net.qm.ui;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  private VideoActivity activity;

  VideoSeekBarListener(final VideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onStartTrackingTouch(final SeekBar seekBar) {
    // nothing
  }

  @Override
  public final void onStopTrackingTouch(final SeekBar seekBar) {
    // nothing
  }

  @Override
  public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    // When the progress is set from code the change arrives with fromUser false, so updating the
    // bar does not seek the player back onto itself.
    if (fromUser) {
      activity.mediaPlayer.seekTo(progress);
    }
  }

}
