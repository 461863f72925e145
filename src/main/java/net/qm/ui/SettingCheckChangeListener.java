/*
 * Stores a toggle's state under the preference key "cbtype", committing synchronously, and mirrors
 * the state onto typeCheckBox.
 */
package net.qm.ui;

import android.content.SharedPreferences.Editor;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

	final class SettingCheckChangeListener implements OnCheckedChangeListener {
		private SettingActivity activity;
		
		SettingCheckChangeListener(SettingActivity activity){
			this.activity = activity;
		}
		public final void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				Editor editor = activity.preferences.edit();
				editor.putBoolean("cbtype", true);
				editor.commit();
				// If this listener is attached to typeCheckBox, passing the same state does not
				// call it again, because CompoundButton notifies listeners only on a change.
				activity.typeCheckBox.setChecked(true);
			} else {
				Editor editor = activity.preferences.edit();
				editor.putBoolean("cbtype", false);
				editor.commit();
				activity.typeCheckBox.setChecked(false);
			}
		}

	}
