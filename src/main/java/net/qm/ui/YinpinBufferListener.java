/*
 * Logs buffering progress for the audio player under the activity's logTag, without changing any
 * playback state.
 */
package net.qm.ui;

import android.media.MediaPlayer;
import android.util.Log;

final class YinpinBufferListener implements MediaPlayer.OnBufferingUpdateListener {
    YinpinBufferListener(YinpinActivity activity) {
        this.activity = activity;
    }

    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.i(activity.logTag, "Update buffer: " + percent + "%");
    }

    private YinpinActivity activity;
}
