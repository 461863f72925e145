package net.qm.ui;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Returning false lets the platform call the completion listener after an error.
 */
final class ShipinErrorListener implements MediaPlayer.OnErrorListener {
    ShipinErrorListener(ShipinActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onError(MediaPlayer player, int what, int extra) {
        Log.i("MediaPlayer", (new StringBuilder("Error on Listener, what: "))
                .append(what).append("extra: ").append(extra).toString());
        return false;
    }

    private ShipinActivity activity;
}
