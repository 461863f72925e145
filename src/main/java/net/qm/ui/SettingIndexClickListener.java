/*
 * Dialog click listener that stores the clicked item's position in the activity's selectedIndex.
 * The confirm listeners in this package read that value.
 */
package net.qm.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

	final class SettingIndexClickListener implements OnClickListener {
		private SettingActivity activity;
		
		SettingIndexClickListener(SettingActivity activity){
			this.activity = activity;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			activity.selectedIndex = which;

		}

	}
