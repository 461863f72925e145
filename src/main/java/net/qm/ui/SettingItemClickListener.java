/*
 * Sets selectedIndex to the chosen dialog position. The confirm listeners save a choice only when
 * selectedIndex is zero or more.
 */
package net.qm.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

	final class SettingItemClickListener implements OnClickListener {
		private SettingActivity activity;
		
		SettingItemClickListener(SettingActivity activity){
			this.activity = activity;
		}
		public final void onClick(DialogInterface dialog, int which) {
			activity.selectedIndex = which;
		}

	}
