/*
 * Saves the dialog position passed as which into selectedIndex. It behaves the same as
 * SettingIndexClickListener and SettingItemClickListener.
 */
package net.qm.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

	final class SettingIndexSelectListener implements OnClickListener
	{
		private SettingActivity activity;
		
		SettingIndexSelectListener(SettingActivity activity){
			this.activity = activity;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			activity.selectedIndex = which;
		}

	}
