package net.qm.ui;

/**
 * Every second, copies the YinpinActivity player's position into its seek bar. It skips the update
 * when there is no player, when it is not playing, or while seeking is set, and it always reposts
 * itself.
 */
final class YinpinProgressUpdater implements Runnable {

  private YinpinActivity activity;

  YinpinProgressUpdater(final YinpinActivity activity) {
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
