package net.qm.ui;

import android.media.MediaPlayer;

/**
 * Once prepared, sizes the seek bar and shows the times, then seeks to the saved position in
 * retryCount.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    VideoPreparedListener(VideoActivity activity) {
        this.activity = activity;
    }

    public final void onPrepared(MediaPlayer player) {
        activity.progressSeekBar.setMax(player.getDuration());
        activity.progressHandler.sendEmptyMessage(1);
        activity.playTimeView.setText(VideoActivity.formatTime(player.getCurrentPosition()));
        activity.durationView.setText(VideoActivity.formatTime(player.getDuration()));
        // retryCount holds the last position in milliseconds, so a re-prepared player resumes
        // where it left off.
        player.seekTo(activity.retryCount);
    }

    private VideoActivity activity;
}
