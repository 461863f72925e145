package net.qm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import net.qm.R;

/**
 * Shows a scanned result that has no screen of its own in a dialog; the activity ends with the dialog.
 */
public class OtherResultActivity extends Activity implements DialogInterface.OnDismissListener {
	// Index 0 (TEXT) has no action; the rest are the types ResultActionListener opens.
	private static final String[] TYPES = { "TEXT", "URI", "SMS", "EMAIL_ADDRESS", "GEO", "TEL" };
	/**
	 * Lines up with TYPES by index; add entries to both arrays together.
	 */
	private static final String[] TITLES = { "文本", "网址", "短信", "邮箱", "地图", "电话号码" };

	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		String content = getIntent().getStringExtra("content");
		// -1 for an unknown or missing type, in which case the raw type name becomes the title.
		int index = Arrays.asList(TYPES).indexOf(type);

		dialog = new Dialog(this);
		dialog.setContentView(R.layout.other_result);
		dialog.setTitle(index < 0 ? type : TITLES[index]);
		((TextView) dialog.findViewById(R.id.tv_result_content)).setText(content);
		Button actionButton = (Button) dialog.findViewById(R.id.btn_result_action);
		// The check is "> 0", not ">= 0", so TEXT and unknown types both get no action button.
		if (index > 0) {
			actionButton.setOnClickListener(new ResultActionListener(this, type, content));
		} else {
			actionButton.setVisibility(View.GONE);
		}
		dialog.findViewById(R.id.btn_result_close).setOnClickListener(new OtherResultDismissListener(this));
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/**
	 * Any dismissal, whether Back or the close button, ends the activity so no empty screen is
	 * left behind.
	 */
	public void onDismiss(DialogInterface d) {
		finish();
	}
}
