/*
 * Drives the camera recording screen with Robolectric's fake camera, recorder and surface. Each
 * test calls surfaceCreated, and later surfaceDestroyed, on the screen's own surface callbacks so
 * the preview starts and stops. Private fields such as the cameras, the recorder and the last
 * click time are read and set through reflection. The videosj entry in the QMINI preferences sets
 * the recorder's maximum duration.
 */
package net.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.qm.ui.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The camera recorder, started by intent. */
@RunWith(TestRunner.class)
public class LiveTest {
	private LiveActivity live;

	private String clock() {
		// The three text views hold hours, minutes and seconds; joined with colons they read like
		// 00:02:00.
		int[] ids = { R.id.mediarecorder2_TextView01, R.id.mediarecorder2_TextView03, R.id.mediarecorder2_TextView05 };
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? ":" : "").append(((TextView) live.findViewById(id)).getText());
		}
		return s.toString();
	}

	@Test
	public void recordsWithTheClockUpToTheLengthSetting() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("QMINI", 0);
		// A setting of 5 gives a 5-minute limit: 5 × 60 × 1000 = 300000 ms.
		prefs.edit().putString("videosj", "5").commit();
		live = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class));
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) live.findViewById(R.id.mediarecorder2_Surfaceview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		// Once the surface exists, the preview camera is previewing.
		assertTrue(shadowOf(ReflectionHelpers.<Camera>getField(live, "previewCamera")).isPreviewing());

		live.findViewById(R.id.mediarecorder2_VideoStartBtn).performClick();
		MediaRecorder recorder = ReflectionHelpers.getField(live, "mediaRecorder");
		// Starting stores the output file's path under videoPath, and the recorder writes to that
		// same path.
		String path = prefs.getString("videoPath", "");
		assertTrue(path, path.startsWith("/sdcard/qm/video/"));
		assertEquals(path, shadowOf(recorder).getOutputPath());
		assertEquals(5 * 60 * 1000, shadowOf(recorder).getMaxDuration());
		// The clock ticks with the main looper. After 1 s, then 60 s more, then 59 s more, it
		// reads 00:00:01, 00:01:01 and 00:02:00, which shows the carry from seconds into minutes.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("00:00:01", clock());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("00:01:01", clock());
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertEquals("00:02:00", clock());

		// The screen ignores taps within 1 s of wall-clock time; a user's taps are farther apart.
		ReflectionHelpers.setField(live, "lastClickTime", 0L);
		live.findViewById(R.id.mediarecorder2_VideoStopBtn).performClick();
		// Stopping resets the clock and re-enables start. The recorded file is then removed.
		assertEquals("00:00:00", clock());
		assertTrue(live.findViewById(R.id.mediarecorder2_VideoStartBtn).isEnabled());
		new File(path).delete();
	}

	/** Seconds-long setting; no room for the file; the surface going away mid-recording; leaving the screen. */
	@Test
	public void recordingFailsStopsAndLetsTheCameraGo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A setting of 15 is taken as seconds: the limit checked below is 15000 ms.
		RuntimeEnvironment.getApplication().getSharedPreferences("QMINI", 0).edit().putString("videosj", "15").commit();
		ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class).setup();
		live = c.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) live.findViewById(R.id.mediarecorder2_Surfaceview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		View start = live.findViewById(R.id.mediarecorder2_VideoStartBtn);
		// The real video directory is moved aside and a plain file takes its path, so the recorder
		// cannot create its output there. finally restores the directory even if an assertion
		// fails.
		File dir = new File("/sdcard/qm/video"), away = new File("/sdcard/qm/video.away");
		dir.mkdirs();
		assertTrue(dir.renameTo(away));
		try {
			assertTrue(dir.createNewFile());
			start.performClick();
			assertEquals("录像失败", ShadowToast.getTextOfLatestToast());
			// A failed start shows a toast and leaves the recorder field null.
			assertNull(ReflectionHelpers.getField(live, "mediaRecorder"));
		} finally {
			dir.delete();
			away.renameTo(dir);
		}

		ReflectionHelpers.setField(live, "lastClickTime", 0L);
		start.performClick();
		MediaRecorder recorder = ReflectionHelpers.getField(live, "mediaRecorder");
		assertEquals(15000, shadowOf(recorder).getMaxDuration());
		assertTrue(shadowOf(recorder).getVideoFrameRate() <= 30);
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			// Losing the surface mid-recording releases the recorder and re-enables start.
			cb.surfaceDestroyed(holder);
		}
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertTrue(start.isEnabled());
		new File(shadowOf(recorder).getOutputPath()).delete();
		// The recording camera is read before destroy, which must release it.
		Camera camera = ReflectionHelpers.getField(live, "recordCamera");
		c.destroy();
		assertTrue(shadowOf(camera).isReleased());
	}
}
