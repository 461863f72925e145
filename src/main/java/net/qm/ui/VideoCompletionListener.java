/*
 * When playback finishes, puts VideoActivity back at a paused start. It prepares the player again,
 * seeks to 0, pauses, stops progress updates, shows the play icon and then refreshes the total
 * time.
 */
package net.qm.ui;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

  private VideoActivity activity;

  VideoCompletionListener(final VideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCompletion(final MediaPlayer mediaPlayer) {
    activity.preparePlayer();
    activity.mediaPlayer.seekTo(0);
    activity.mediaPlayer.pause();
    activity.stopProgressUpdate();
    activity.playToggleButton.setBackgroundResource(android.R.drawable.ic_media_play);
    activity.totalTime();
  }

}
