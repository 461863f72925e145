/*
 * Drives the voice recorder screen inside the media tab through one record-then-play cycle under
 * Robolectric, checking the shadowed MediaRecorder's state and output path, the time label
 * counting up while recording and down while playing, and the button labels. Playback is first
 * tried with no media info registered for the file, so the shadow player fails and the screen must
 * show a toast and reset the button. The file is then registered as a 3000 ms clip and played to
 * the end. The activity-group flag change is undone in finally so later tests see the original
 * flags.
 */
package net.qm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import net.qm.ui.MediaTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(TestRunner.class)
public class RecorderTest {
	@Test
	public void recordsWithTheClockThenPlaysBackWithTheCountdown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The flag must be switched before the tab screen is built, because its child activities
		// are created during start.
		Object flags = TestSupport.allowActivityGroup();
		try {
			MediaTabActivity tabs = TestSupport.start(TestSupport.openFromDial(TestSupport.dial(), 4));
			Activity rec = tabs.getLocalActivityManager().getCurrentActivity();
			TextView time = (TextView) rec.findViewById(R.id.tv_recorder_time);
			TextView record = (TextView) rec.findViewById(R.id.btn_recordstop);
			TextView play = (TextView) rec.findViewById(R.id.btn_trackstop);

			record.performClick();
			MediaRecorder recorder = ReflectionHelpers.getField(rec, "recorder");
			File file = ReflectionHelpers.getField(rec, "audioFile");
			// Storage was reported mounted above, so the screen places its audio file in the voice
			// folder under the sdcard path.
			assertEquals(new File("/sdcard/qm/voice"), file.getParentFile());
			assertEquals(file.getPath(), shadowOf(recorder).getOutputPath());
			assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
			// The label only reaches 00:01 after real time passes, which waitForText allows by
			// pumping the main looper and sleeping.
			waitForText(time, "00:01");
			record.performClick();
			assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
			assertEquals("录音", record.getText().toString());
			waitForText(time, "00:00");

			// A recording that can't be played: the press is undone and said so.
			ReflectionHelpers.setField(rec, "lastClickTime", 0L);
			// With nothing registered for the file, the shadow player cannot prepare it, so this
			// press must fail.
			play.performClick();
			assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
			assertEquals("播放", play.getText().toString());
			// MediaInfo takes a duration of 3000 ms and a preparation delay of 0, so playback
			// starts at once and the countdown begins at 00:03.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
					new ShadowMediaPlayer.MediaInfo(3000, 0));
			// Zeroing lastClickTime again stops this second press from being timed against the
			// previous one.
			ReflectionHelpers.setField(rec, "lastClickTime", 0L);
			play.performClick();
			assertEquals("停止", play.getText().toString());
			waitForText(time, "00:03");
			waitForText(time, "00:02");
			// Advancing the looper clock by 3 s carries the shadow player past its 3000 ms end, so
			// completion fires and the button goes back to its play label.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals("播放", play.getText().toString());
			waitForText(time, "00:00");
		} finally {
			TestSupport.restore(flags);
		}
	}

	/**
	 * Polls through TestSupport.waitFor until the view shows exactly the given text, failing with
	 * "timed out" after 15 s.
	 */
	private static void waitForText(final TextView view, final String text) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}
}
