/*
 * Every second, copies the ShipinActivity player's current position into the seek bar. It skips
 * the update when there is no player, when it is not playing, or while the user is dragging. It
 * reposts itself every time, even when it skips.
 */
package net.qm.ui;

final class VideoProgressRunnable implements Runnable {

  private ShipinActivity activity;

  VideoProgressRunnable(final ShipinActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying() && !activity.seeking) {
      activity.seekBar.setProgress(activity.mediaPlayer.getCurrentPosition());
    }
    activity.handler.postDelayed(this, 1000);
  }

}
