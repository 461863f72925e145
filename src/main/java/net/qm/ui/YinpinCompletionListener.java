/*
 * When the audio player reports completion, clears the activity's seeking flag.
 */
package net.qm.ui;

import android.media.MediaPlayer;

final class YinpinCompletionListener implements MediaPlayer.OnCompletionListener {
    YinpinCompletionListener(YinpinActivity activity) {
        this.activity = activity;
    }

    public final void onCompletion(MediaPlayer player) {
        activity.seeking = false;
    }

    private YinpinActivity activity;
}
