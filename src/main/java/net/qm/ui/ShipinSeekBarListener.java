/*
 * Seek bar listener for ShipinActivity. It raises the seeking flag while the user holds the thumb,
 * so VideoProgressRunnable stops overwriting the bar, and on release it moves the player to the
 * bar's position.
 */
package net.qm.ui;

import android.widget.SeekBar;

final class ShipinSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  private ShipinActivity activity;

  ShipinSeekBarListener(final ShipinActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    // nothing
  }

  @Override
  public final void onStartTrackingTouch(final SeekBar seekBar) {
    activity.seeking = true;
  }

  @Override
  public final void onStopTrackingTouch(final SeekBar seekBar) {
    // The seek happens before the flag is cleared, so the next progress update reads the new
    // position rather than the old one.
    activity.mediaPlayer.seekTo(seekBar.getProgress());
    activity.seeking = false;
  }

}
