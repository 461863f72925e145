/*
 * Switches TextActivity's print mode as the input gains or loses focus. Gaining focus enables
 * printButton as 完成 and sets printMode. Losing focus with blank or whitespace-only input restores
 * 打印 and printMode. Otherwise it clears printMode and leaves the button label unchanged.
 */
package net.qm.ui;

import android.view.View;
import android.view.View.OnFocusChangeListener;

	final class TextFocusChangeListener implements OnFocusChangeListener {
		
		private TextActivity activity;
		TextFocusChangeListener(TextActivity activity){
			this.activity = activity;
		}

		public final void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				activity.printButton.setText("完成");
				activity.printButton.setEnabled(true);
				activity.printMode = true;
			} else {
				if (activity.contentInput.getText().toString().trim().length() == 0) {
					activity.printMode = true;
					activity.printButton.setText("打印");
				} else {
					activity.printMode = false;
				}
			}
		}
	}
