package net.qm.ui;

import android.media.MediaPlayer;

/**
 * Once prepared, sizes the seek bar and shows the times, then seeks to the saved playPosition.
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
        // playPosition is the last position in milliseconds, so a re-prepared player resumes
        // where it left off.
        player.seekTo(activity.playPosition);
    }

    private VideoActivity activity;
}
