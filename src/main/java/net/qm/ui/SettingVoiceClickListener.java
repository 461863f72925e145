/*
 * Confirms a voice duration choice by saving selectedIndex + 1 as the string "voicesj" and the
 * index as "indexVoicesj", then showing that number. For example, index 2 saves and shows "3". A
 * negative selectedIndex saves nothing.
 */
package net.qm.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences.Editor;

	final class SettingVoiceClickListener implements OnClickListener {
		private SettingActivity activity;
		
		SettingVoiceClickListener(SettingActivity activity){
			this.activity = activity;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			if (activity.selectedIndex >= 0) {
				Editor editor = activity.preferences.edit();
				editor.putString("voicesj", String.valueOf(activity.selectedIndex+1));
				editor.putInt("indexVoicesj", activity.selectedIndex);
				editor.commit();
				activity.voiceDurationText.setText(String.valueOf(activity.selectedIndex+1));
			}

		}
	}
