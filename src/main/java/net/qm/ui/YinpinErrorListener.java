/*
 * Logs audio player errors under logTag and returns true, which marks them as handled so
 * MediaPlayer does not go on to call the completion listener.
 */
package net.qm.ui;

import android.media.MediaPlayer;
import android.util.Log;

final class YinpinErrorListener implements MediaPlayer.OnErrorListener {
    YinpinErrorListener(YinpinActivity activity) {
        this.activity = activity;
    }

    public final boolean onError(MediaPlayer player, int what, int extra) {
        Log.i(activity.logTag, "Error on Listener, what: " + what + "extra: " + extra);
        return true;
    }

    
    private YinpinActivity activity;
}
