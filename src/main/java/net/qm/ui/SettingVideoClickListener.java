/*
 * Confirms a video duration choice. It takes videoDurations[selectedIndex], cuts off its trailing
 * unit characters, saves the rest as "videosj" and the index as "indexVideosj", and shows it in
 * videoDurationText. It then picks the unit label from that number.
 */
package net.qm.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences.Editor;

	// * 视频时间长度 确认
	final class SettingVideoClickListener implements OnClickListener {
		private SettingActivity activity;
		
		SettingVideoClickListener(SettingActivity activity){
			this.activity = activity;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// A negative index means nothing is chosen, so nothing is saved or shown.
			if (activity.selectedIndex >= 0) {
				Editor editor = activity.preferences.edit();
				// Indexes 0 and 1 drop one trailing character and all others drop two. For
				// example, a 4-character entry at index 3 keeps its first 2 characters.
				if (activity.selectedIndex == 0 || activity.selectedIndex == 1) {
					editor.putString("videosj", activity.videoDurations[activity.selectedIndex]
							.substring(0, (activity.videoDurations[activity.selectedIndex]
									.length() - 1)));
					activity.videoDurationText.setText(activity.videoDurations[activity.selectedIndex].substring(0,
							(activity.videoDurations[activity.selectedIndex].length() - 1)));
				} else {
					editor.putString("videosj", activity.videoDurations[activity.selectedIndex]
							.substring(0, (activity.videoDurations[activity.selectedIndex]
									.length() - 2)));
					activity.videoDurationText.setText(activity.videoDurations[activity.selectedIndex].substring(0,
							(activity.videoDurations[activity.selectedIndex].length() - 2)));
				}
				editor.putInt("indexVideosj", activity.selectedIndex);
				editor.commit();
				// The shown text must parse as an integer, or parseInt throws. Values above 10 get
				// the label 秒, while 10 or less get 分钟.
				if (Integer.parseInt(activity.videoDurationText.getText().toString()) > 10) {
					activity.videoUnitText.setText("秒");
				} else {
					activity.videoUnitText.setText("分钟");
				}
			}
		}

	}
