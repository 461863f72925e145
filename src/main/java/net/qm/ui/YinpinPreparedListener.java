/*
 * Prepared callback for the audio player. It hides the loading bar, shows the control layout and
 * logs, leaving playback start to other code.
 */
package net.qm.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

final class YinpinPreparedListener implements MediaPlayer.OnPreparedListener {
    YinpinPreparedListener(YinpinActivity activity) {
        this.activity = activity;
    }

    public final void onPrepared(MediaPlayer mp) {
    	
        activity.loadingBar.setVisibility(View.INVISIBLE);
        activity.controlLayout.setVisibility(View.VISIBLE);
        Log.i(activity.logTag, "Prepared Listener");
    }


    
    private YinpinActivity activity;
}
