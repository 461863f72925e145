package net.qm.ui;

import android.content.Context;
import android.view.View;

/**
 * The volume popup's view; it hands positions on to its SeekCallback.
 */
public class SoundView extends View {
	/**
	 * Null until setListener is called.
	 */
	private SeekCallback listener;

	public SoundView(Context context) {
		super(context);
	}

	public void setListener(SeekCallback listener) {
		this.listener = listener;
	}
}
