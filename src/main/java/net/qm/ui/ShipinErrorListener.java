/*
 * Error callback for the video MediaPlayer that only logs the what and extra codes.
 */
package net.qm.ui;

import android.media.MediaPlayer;
import android.util.Log;

final class ShipinErrorListener implements MediaPlayer.OnErrorListener {
    ShipinErrorListener(ShipinActivity activity) {
        this.activity = activity;
    }

    public final boolean onError(MediaPlayer player, int what, int extra) {
        Log.i("MediaPlayer", "Error on Listener, what: " + what + "extra: " + extra);
        // Returning false marks the error as unhandled, so MediaPlayer goes on to call its
        // OnCompletionListener, if one is set.
        return false;
    }

    private ShipinActivity activity;
}
