/*
 * Ties playback in ShipinActivity to the phone state. Ringing pauses playback, and sets
 * pausedByCall, only if the player is playing. Going idle resumes playback only if that flag is
 * set, then clears it. Other states change nothing.
 */
package net.qm.ui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

	final class PhoneCallListener extends PhoneStateListener {
		private ShipinActivity activity;
		
		PhoneCallListener(ShipinActivity activity){
			this.activity = activity;
		}
		@Override
		public final void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// 电话等待接听
			case TelephonyManager.CALL_STATE_RINGING:
				if (activity.mediaPlayer.isPlaying()) {
					// 暂停播放
					activity.pausePlayback();
					// 手机来电,暂停播放要做的一些操作
					activity.pausedByCall = true;
				}
				break;
				// 电话挂机
			case TelephonyManager.CALL_STATE_IDLE:
				// 通话结束
				if (activity.pausedByCall) {
					// 开始播放
					activity.resumePlayback();
					// 手机通话结束要作的一些操作
					activity.pausedByCall = false;
				}
				break;
			default:
				break;
			}
		}
	};
