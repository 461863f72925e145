package net.qm.ui;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Only logs buffering progress.
 */
final class ShipinBufferListener implements MediaPlayer.OnBufferingUpdateListener {
    ShipinBufferListener(ShipinActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.i("MediaPlayer", (new StringBuilder("Update buffer: "))
                .append(Integer.toString(percent)).append("%").toString());
    }

    private ShipinActivity activity;
}
