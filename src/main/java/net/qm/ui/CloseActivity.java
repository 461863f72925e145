/*
 * An empty activity: it sets no content view and only runs the base creation step.
 */
package net.qm.ui;

import android.app.Activity;
import android.os.Bundle;

public class CloseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
