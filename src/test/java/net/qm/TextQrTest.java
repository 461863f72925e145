/*
 * Opens the text tab from dial sector 7 and drives its print button. Blank input leaves the button
 * disabled until the field takes focus again. A first press with text renders a QR image that must
 * decode back to the text, and the next press sends a chooser wrapping ACTION_SEND whose PNG
 * stream decodes to the same text.
 */
package net.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import net.qm.ui.MediaTabActivity;
import net.qm.ui.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Typed text becomes a QR code, which the next press shares. */
@RunWith(TestRunner.class)
public class TextQrTest {
	@Test
	public void typedTextBecomesSharedQrCode() throws Exception {
		Object flags = TestSupport.allowActivityGroup();
		try {
			MediaTabActivity tabs = TestSupport.start(TestSupport.openFromDial(TestSupport.dial(), 7));
			TextActivity text = (TextActivity) tabs.getLocalActivityManager().getCurrentActivity();
			EditText input = (EditText) text.findViewById(R.id.et_content);
			Button print = (Button) text.findViewById(R.id.btn_print);
			// Gives the shadow a current focus so that a later requestFocus on the input registers
			// as a focus change.
			shadowOf(text).setCurrentFocus(text.getWindow().getDecorView().findFocus());
			input.setText("  ");
			print.performClick();
			// Two spaces count as no text, so the press disables the button.
			assertFalse(print.isEnabled());
			input.requestFocus();
			assertTrue(print.isEnabled());
			input.setText("Q码 hello");
			// Real time is slept between presses so each one counts as a fresh tap.
			Thread.sleep(450);
			print.performClick();
			ImageView qr = (ImageView) text.findViewById(R.id.iv_qcode);
			// ZXing decodes the shown bitmap, non-ASCII characters included.
			assertEquals("Q码 hello", TestSupport.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
			Thread.sleep(450);
			print.performClick();
			Intent chooser = shadowOf(text).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("Q码 hello", TestSupport.decode(BitmapFactory.decodeFile(png.getPath())));
		} finally {
			TestSupport.restore(flags);
		}
	}
}
