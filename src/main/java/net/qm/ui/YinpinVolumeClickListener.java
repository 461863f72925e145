package net.qm.ui;

import android.util.Log;
import android.view.View;

/**
 * Toggles mute on stream 3 and restores the saved volumeLevel when unmuting.
 */
final class YinpinVolumeClickListener implements View.OnClickListener {
    YinpinVolumeClickListener(YinpinActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        
        activity.muted = !activity.muted;
        if (activity.audioManager != null) {
        	
            if (activity.muted) {
                Log.e(activity.logTag, "\u9759\u97F3\u4E86~~~~");
                activity.audioManager.setStreamVolume(3, 0, 0);
            } else {
            	activity.audioManager.setStreamVolume(3, activity.volumeLevel, 0);
            }
            // A self-assignment, so the saved level never changes here.
            activity.volumeLevel = activity.volumeLevel;
        }
    }

   
    private YinpinActivity activity;
}
