/*
 * Checks three screens through Robolectric: the web page's toolbar, the about screen's animation
 * and share, and the settings rows that save to the "QMINI" preferences. Each test builds its
 * activity from the intent that TestSupport makes for a dial sector. It then drives the views by
 * clicks and reads back the views, the shadows and the preferences. The settings test opens sector
 * 10 twice, so the second activity must show what the first one saved.
 */
package net.qm;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import net.qm.ui.AboutActivity;
import net.qm.ui.ConsumerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(TestRunner.class)
public class WebSettingsAboutTest {
	/**
	 * Builds the launch intent for the given sector and hands it to TestSupport to start,
	 * returning the running activity.
	 */
	private static Activity open(int sector) throws Exception {
		return TestSupport.start(TestSupport.openFromDial(TestSupport.dial(), sector));
	}

	/**
	 * The cast fails with a ClassCastException if the id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void webPageButtonsActOnThePage() throws Exception {
		// Paused and back: the buttons keep their pictures.
		Activity web = Robolectric.buildActivity(ConsumerActivity.class, TestSupport.openFromDial(TestSupport.dial(), 9))
				.setup().pause().resume().get();
		ImageView back = (ImageView) web.findViewById(R.id.btn_back);
		assertFalse(((BitmapDrawable) back.getDrawable()).getBitmap().isRecycled());
		WebView page = (WebView) web.findViewById(R.id.wv_consumer);
		ShadowWebView shadow = Shadows.shadowOf(page);
		String home = "http://portal.example/";
		// Right after setup, the page must already have loaded the home address.
		assertEquals(home, shadow.getLastLoadedUrl());
		// History is filled by hand with home at index 0 and the next page at index 1, current
		// last. Back then moves to home and forward returns to the next page.
		shadow.pushEntryToHistory(home);
		shadow.pushEntryToHistory("http://qm.example/next");
		web.findViewById(R.id.btn_back).performClick();
		assertEquals(home, page.getUrl());
		web.findViewById(R.id.btn_forward).performClick();
		assertEquals("http://qm.example/next", page.getUrl());
		web.findViewById(R.id.btn_reload).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		web.findViewById(R.id.btn_home).performClick();
		// The home button does not load a page here; it finishes the activity.
		assertTrue(web.isFinishing());
	}

	@Test
	public void aboutShowsTextAnimatesAndShares() throws Exception {
		// The activity is only created, so the logo's animation can be read before it runs.
		ActivityController<AboutActivity> shown = Robolectric.buildActivity(AboutActivity.class,
				TestSupport.openFromDial(TestSupport.dial(), 0)).create();
		Activity about = shown.get();
		Animation drop = about.findViewById(R.id.iv_about_logo).getAnimation();
		// The curve is pinned only at its halfway point: at 0.5 the interpolator must give 0.5^10
		// ≈ 0.000977, so the drop has barely moved by then.
		assertEquals(Math.pow(0.5, 10), drop.getInterpolator().getInterpolation(0.5f), 1e-9);
		shown.start().resume().visible();
		// One second of main-looper time must be enough for the animation to end.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(drop.hasEnded());
		assertEquals(about.getString(R.string.about_text), text(about, R.id.tv_about_text));
		about.findViewById(R.id.btn_about_share).performClick();
		// The share stub wraps its ACTION_SEND in a chooser, so the real send intent is read from
		// the chooser's EXTRA_INTENT.
		Intent send = Shadows.shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(about.getString(R.string.about_text), send.getStringExtra(Intent.EXTRA_TEXT));
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared file must decode as a bitmap, so an actual picture was written.
		assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Clicks the row to open its dialog, picks an item unless item is negative, presses the given
	 * button, then idles the looper so posted updates reach the views.
	 */
	private static void choose(Activity a, int row, int item, int button) {
		a.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (item >= 0) {
			Shadows.shadowOf(dialog).clickOnItem(item);
		}
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String shown(Activity a) {
		// Length and unit are joined without a space, e.g. "15" + "秒".
		return text(a, R.id.tv_setting_videozl) + " " + text(a, R.id.tv_setting_videosj) + text(a, R.id.tv_setting_videosj_unit)
				+ " " + text(a, R.id.tv_setting_voicesj) + " " + text(a, R.id.tv_setting_voicezl);
	}

	@Test
	public void settingsAreChosenSavedAndShown() throws Exception {
		Activity set = open(10);
		assertEquals("低品质 15秒 1 8000", shown(set));
		int ok = DialogInterface.BUTTON_POSITIVE;
		// Cancelling a picked item and confirming with nothing picked must both leave the
		// preferences empty.
		choose(set, R.id.ll_setting_videozl, 1, DialogInterface.BUTTON_NEGATIVE);
		choose(set, R.id.ll_setting_voicesj, -1, ok);
		SharedPreferences prefs = set.getSharedPreferences("QMINI", Activity.MODE_PRIVATE);
		assertTrue(prefs.getAll().isEmpty());
		choose(set, R.id.ll_setting_videosj, 1, ok);
		assertEquals("30秒", text(set, R.id.tv_setting_videosj) + text(set, R.id.tv_setting_videosj_unit));
		choose(set, R.id.ll_setting_videozl, 2, ok);
		choose(set, R.id.ll_setting_videosj, 5, ok);
		choose(set, R.id.ll_setting_voicesj, 3, ok);
		choose(set, R.id.ll_setting_voicezl, 1, ok);
		set.findViewById(R.id.cb_setting_type).performClick();
		// The TreeMap sorts keys, so the string is fixed. Index 5 of the video length saves "10"
		// but shows as 10 minutes, so both the number and its unit come from the choice.
		assertEquals("{cbtype=true, indexVideosj=5, indexVideozl=2, indexVoicesj=3, indexVoicezl=1, videosj=10, videozl=高品质, "
				+ "voicesj=4, voicezl=16000}", new TreeMap<String, Object>(prefs.getAll()).toString());
		Activity again = open(10);
		assertEquals("高品质 10分钟 4 16000", shown(again));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_setting_type)).isChecked());
	}
}
