package net.qm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.TextView;

import net.qm.R;
import net.qm.TestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(TestRunner.class)
public class RecorderRulesTest {
	@Test
	public void clockCarriesIntoMinutesAndHours() {
		// Each set fixes the clock as four separate digits, mm:ss. 09:59 ticks to 10:00, and 59:59
		// carries into an hour as 01:00:00.
		RecorderActivty a = Robolectric.buildActivity(RecorderActivty.class).setup().get();
		set(a, 0, 9, 5, 9);
		assertEquals("10:00", tick(a));
		set(a, 5, 9, 5, 9);
		assertEquals("01:00:00", tick(a));
	}

	@Test
	public void recordingStopsAtTheVoiceLengthSetting() {
		// Storage is reported as mounted and the voice length is set to "2" before the activity is
		// built, so it starts with both in place.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().getSharedPreferences("QMINI", 0).edit().putString("voicesj", "2").commit();
		RecorderActivty a = Robolectric.buildActivity(RecorderActivty.class).setup().get();
		TextView record = (TextView) a.findViewById(R.id.btn_recordstop);
		record.performClick();
		set(a, 0, 1, 5, 8);
		assertEquals("01:59", tick(a));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(a.recorder).getState());
		assertEquals("00:00", tick(a));
		assertTrue(a.limitReached);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(a.recorder).getState());
		assertEquals("录音", record.getText().toString());
	}

	@Test
	public void countdownShowsTheTimeLeftAndBorrowsAMinute() {
		RecorderActivty a = Robolectric.buildActivity(RecorderActivty.class).setup().get();
		// Each run shows the current value and then counts down. So 7 seconds shows 00:07 then
		// 00:06, and 1:00 shows 01:00 then borrows a minute to give 00:59.
		a.countdownSeconds = 7;
		assertEquals("00:07", count(a));
		assertEquals("00:06", count(a));
		a.countdownMinutes = 1;
		a.countdownSeconds = 0;
		assertEquals("01:00", count(a));
		assertEquals("00:59", count(a));
	}

	private static void set(RecorderActivty a, int minuteTens, int minuteOnes, int secondTens, int secondOnes) {
		a.minuteTens = minuteTens;
		a.minuteOnes = minuteOnes;
		a.secondTens = secondTens;
		a.secondOnes = secondOnes;
	}

	private static String tick(RecorderActivty a) {
		// Runs one tick at once on the test thread, with no timer, and returns what the clock view
		// then shows.
		new RecorderClockTask(new RecorderTimerTask(a)).run();
		return a.timeText.getText().toString();
	}

	private static String count(RecorderActivty a) {
		new CountdownTask(new CountdownTimerTask(a)).run();
		return a.timeText.getText().toString();
	}
}
