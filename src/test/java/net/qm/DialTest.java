/*
 * Checks the launch path and the circular dial of MainActivity. The launcher opens a splash screen
 * that replaces itself with the dial after two seconds. The dial is a ring of 11 sectors, each
 * opening one screen. touch builds finger positions on the ring, so selection and opening can be
 * checked by sector and radius.
 */
package net.qm;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.qm.ui.MainActivity;
import net.util.LayoutConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(TestRunner.class)
public class DialTest {
	@Test
	public void launcherShowsWelcomeThenDialAfterTwoSeconds() throws Exception {
		Activity splash = TestSupport.start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.qm"));
		ImageView welcome = (ImageView) splash.findViewById(R.id.iv_welcome);
		assertTrue(((BitmapDrawable) welcome.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(splash.getResources(), R.drawable.welcome)));
		// Nothing is started after one second; the switch happens only after the second second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		MainActivity main = TestSupport.start(Shadows.shadowOf(splash).getNextStartedActivity());
		// getShortClassName gives the class name relative to the package, such as
		// .ui.CardActivity, and substring(4) cuts off the leading .ui. part.
		assertEquals("CardActivity", TestSupport.openFromDial(main, 3).getComponent().getShortClassName().substring(4));
	}

	@Test
	public void eachSectorOpensItsScreen() {
		String[] screens = { "AboutActivity", "HistoryActivity", "MyfavoritesActivity", "CardActivity", "MediaTabActivity",
				"CaptureActivity", "MediaTabActivity", "MediaTabActivity", "ConsumerActivity", "ConsumerActivity",
				"SettingActivity" };
		for (int sector = 0; sector < 11; sector++) {
			// A fresh dial is used for each sector, so each started intent is read from its own
			// activity.
			MainActivity main = TestSupport.dial();
			Intent sent = TestSupport.openFromDial(main, sector);
			assertEquals("sector " + sector, screens[sector], sent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
	}

	/** Touches at a distance r from the centre, in the middle of a sector's angle. */
	private static void touch(MainActivity main, int action, int sector, double r) {
		// Angle 0 points straight down from the centre and grows toward the left. So sector 0's
		// middle is at π/11, about 16 degrees, and sector 1's middle is at about 49 degrees.
		double angle = (sector + 0.5) * 2 * Math.PI / 11;
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) (LayoutConstants.screenWidth / 2 - r
				* Math.sin(angle)), (float) (LayoutConstants.screenHeight / 2 + r * Math.cos(angle)), 0));
	}

	@Test
	public void onlyTheRingSelectsAndTheLastSectorOpens() {
		MainActivity main = TestSupport.dial();
		TextView title = (TextView) main.findViewById(R.id.TV_center);
		double ring = (LayoutConstants.innerRadius + LayoutConstants.outerRadius) / 2.0;
		// These radii fall off the ring: half the inner radius lies in the hole, and the outer
		// radius plus 10 lies outside. A full down, move and up at either point selects nothing,
		// sets no title and opens nothing.
		for (double r : new double[] { LayoutConstants.innerRadius / 2.0, LayoutConstants.outerRadius + 10 }) {
			touch(main, MotionEvent.ACTION_DOWN, 1, r);
			touch(main, MotionEvent.ACTION_MOVE, 1, r);
			touch(main, MotionEvent.ACTION_UP, 1, r);
			assertNull(Shadows.shadowOf(main).getNextStartedActivity());
			assertEquals("", title.getText().toString());
		}
		touch(main, MotionEvent.ACTION_DOWN, 1, ring);
		// Pressing a sector on the ring shows its highlight and its title at once, before any move
		// or release.
		assertEquals(View.VISIBLE, main.findViewById(R.id.IV_main_history1).getVisibility());
		assertEquals(main.getString(R.string.history1), title.getText().toString());
		touch(main, MotionEvent.ACTION_MOVE, 1, ring);
		// Sliding to another sector moves the highlight and title there. The release then opens
		// the sector under the finger, not the one first pressed.
		touch(main, MotionEvent.ACTION_MOVE, 10, ring);
		assertEquals(View.VISIBLE, main.findViewById(R.id.IV_main_set10).getVisibility());
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.IV_main_history1).getVisibility());
		assertEquals(main.getString(R.string.set10), title.getText().toString());
		touch(main, MotionEvent.ACTION_UP, 10, ring);
		assertEquals("SettingActivity", Shadows.shadowOf(main).getNextStartedActivity().getComponent().getShortClassName()
				.substring(4));
		// A tap without a slide opens the sector it presses.
		touch(main, MotionEvent.ACTION_DOWN, 2, ring);
		touch(main, MotionEvent.ACTION_UP, 2, ring);
		assertEquals("MyfavoritesActivity", Shadows.shadowOf(main).getNextStartedActivity().getComponent()
				.getShortClassName().substring(4));
	}
}
