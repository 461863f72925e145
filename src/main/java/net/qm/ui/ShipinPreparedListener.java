/*
 * Prepared callback for the video player. It hides the loading progress bar, shows the playback
 * controls, then starts the player and logs that it ran.
 */
package net.qm.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

final class ShipinPreparedListener implements MediaPlayer.OnPreparedListener {
    ShipinPreparedListener(ShipinActivity activity) {
        this.activity = activity;
    }

    public final void onPrepared(MediaPlayer mp) {
       
    	
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.controlLayout.setVisibility(View.VISIBLE);
        activity.mediaPlayer.start();
        Log.i("MediaPlayer", "Prepared Listener");
    }

    private ShipinActivity activity;
}
