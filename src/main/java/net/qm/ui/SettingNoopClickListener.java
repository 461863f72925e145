/*
 * Dialog click listener with an empty onClick. It saves no preference and leaves selectedIndex
 * unchanged.
 */
package net.qm.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

	final class SettingNoopClickListener implements OnClickListener{

		private SettingActivity activity;
		
		SettingNoopClickListener(SettingActivity activity){
			this.activity = activity;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
		}
	}
