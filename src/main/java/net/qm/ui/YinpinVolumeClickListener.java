/*
 * Called from the volume button set up in YinpinActivity.
 */
package net.qm.ui;

import android.media.AudioManager;
import android.util.Log;
import android.view.View;

/**
 * Toggles mute on the music stream and restores the saved volumeLevel when unmuting.
 */
final class YinpinVolumeClickListener implements View.OnClickListener {
    YinpinVolumeClickListener(YinpinActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        
        // The flag flips even when audioManager is null, so it can differ from the real stream
        // volume.
        activity.muted = !activity.muted;
        if (activity.audioManager != null) {
        	
            if (activity.muted) {
                Log.e(activity.logTag, "\u9759\u97F3\u4E86~~~~");
                // Mute sets the music volume to 0, with flags 0 so no system volume UI or sound
                // appears.
                activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
            	// Unmuting restores volumeLevel, which onCreate read from STREAM_SYSTEM.
            	activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.volumeLevel, 0);
            }
        }
    }

   
    private YinpinActivity activity;
}
