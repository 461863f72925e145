/*
 * Pauses audio while the phone rings, and resumes it when the phone goes idle, but only if this
 * listener did the pausing.
 */
package net.qm.ui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class YinpinPhoneStateListener extends PhoneStateListener {
    YinpinPhoneStateListener(YinpinActivity activity) {
        this.activity = activity;
    }

    public final void onCallStateChanged(int state, String incomingNumber) {
    	// CALL_STATE_OFFHOOK matches no case, so an answered call keeps playback paused until the
    	// state returns to idle.
    	switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// Audio that was already paused is not marked, so it stays paused after the call.
				if (activity.mediaPlayer.isPlaying()) { 
					activity.pausePlayback();
					activity.pausedByCall = true;
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (activity.pausedByCall) {
					activity.resumePlayback();
					activity.pausedByCall = false;
				}
				break;
		}
    }

    
    private YinpinActivity activity;
}
