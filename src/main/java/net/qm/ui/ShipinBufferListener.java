/*
 * Logs each buffering percentage from a MediaPlayer under the "MediaPlayer" tag, without changing
 * any state of the activity.
 */
package net.qm.ui;

import android.media.MediaPlayer;
import android.util.Log;

final class ShipinBufferListener implements MediaPlayer.OnBufferingUpdateListener {
    ShipinBufferListener(ShipinActivity activity) {
        this.activity = activity;
    }

    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.i("MediaPlayer", "Update buffer: " + percent + "%");
    }

    private ShipinActivity activity;
}
