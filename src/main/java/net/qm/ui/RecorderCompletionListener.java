/*
 * Runs when recorded audio finishes playing. It cancels the text timer, marks the activity as
 * finished and not playing, releases its player and clears the downloading flag.
 */
package net.qm.ui;

import android.media.MediaPlayer;

final class RecorderCompletionListener implements MediaPlayer.OnCompletionListener {
    RecorderCompletionListener(RecorderClickListener recorder) {
        this.recorder = recorder;
    }

    public final void onCompletion(MediaPlayer player) {
        recorder.recorderActivity.textProgressTimerCancel();
        recorder.recorderActivity.playing = false;
        recorder.recorderActivity.finished = true;
        // The player is stopped and released before the field is cleared, so no native player is
        // left unreleased once the reference is dropped.
        recorder.recorderActivity.player.stop();
        recorder.recorderActivity.player.release();
        recorder.recorderActivity.player = null;
        recorder.recorderActivity.downloading = false;
    }

    private RecorderClickListener recorder;
}
