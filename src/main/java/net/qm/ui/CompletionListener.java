/*
 * Clears the seeking flag of its ShipinActivity when a MediaPlayer finishes playing.
 */
package net.qm.ui;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    CompletionListener(ShipinActivity activity) {
        this.activity = activity;
    }

    public final void onCompletion(MediaPlayer player) {
        activity.seeking = false;
    }

    private ShipinActivity activity;
}
