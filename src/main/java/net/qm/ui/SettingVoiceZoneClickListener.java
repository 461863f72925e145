/*
 * Confirms a voice quality choice. It takes voiceQualities[selectedIndex] minus its last two
 * characters, saves that as "voicezl" with the index as "indexVoicezl", and shows it in
 * voiceQualityText. A negative selectedIndex saves nothing, and each entry needs at least two
 * characters for the substring.
 */
package net.qm.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences.Editor;

	final class SettingVoiceZoneClickListener implements OnClickListener {
		private SettingActivity activity;
		
		SettingVoiceZoneClickListener(SettingActivity activity){
			this.activity = activity;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			if (activity.selectedIndex >= 0) {
				Editor editor = activity.preferences.edit();
				editor.putString("voicezl", activity.voiceQualities[activity.selectedIndex].substring(0,
						(activity.voiceQualities[activity.selectedIndex].length() - 2)));
				editor.putInt("indexVoicezl", activity.selectedIndex);
				editor.commit();
				activity.voiceQualityText.setText(activity.voiceQualities[activity.selectedIndex].substring(0,
						(activity.voiceQualities[activity.selectedIndex].length() - 2)));
			}

		}

	}
