/*
 * Drives the video screen from messages. Message 1 copies the player position into playPosition,
 * the seek bar and the time label, and repeats every second. Message 2 reads the music-stream
 * volume range into the activity and posts another message 2.
 */
package net.qm.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/**
 * what=1 polls the position and reposts itself, and what=2 reads the maximum and current volume of
 * the music stream.
 */
final class VideoHandler extends Handler {
    VideoHandler(VideoActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1: 
                // With no player, the last saved playPosition is shown again and the repost still
                // happens, so the loop keeps running.
                if (activity.mediaPlayer != null) {
                    activity.playPosition = activity.mediaPlayer.getCurrentPosition();
                }
                // playPosition is in milliseconds, which matches a seek bar whose maximum is the
                // duration.
                activity.progressSeekBar.setProgress(activity.playPosition);
                activity.playTimeView.setText(VideoActivity.formatTime(activity.playPosition));
                // Reposts every second while it runs.
                activity.progressHandler.sendEmptyMessageDelayed(1, 1000);
                break;
            case 2: 
                activity.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                activity.maxVolume = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                activity.currentVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The repost has no delay.
                activity.progressHandler.sendEmptyMessage(2);
                break;
            default:
                break;
        }
    }

    private VideoActivity activity;
}
