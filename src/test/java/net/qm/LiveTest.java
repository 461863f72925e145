package net.qm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.qm.ui.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Job 23: the camera recorder, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	private LiveActivity live;

	private String clock() {
		int[] ids = { R.id.mediarecorder2_TextView01, R.id.mediarecorder2_TextView03, R.id.mediarecorder2_TextView05 };
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? ":" : "").append(((TextView) live.findViewById(id)).getText());
		}
		return s.toString();
	}

	@Test
	public void liveJob() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("QMINI", 0);
		prefs.edit().putString("videosj", "5").commit();
		live = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class));
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) live.findViewById(R.id.mediarecorder2_Surfaceview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		assertTrue(shadowOf(ReflectionHelpers.<Camera>getField(live, "previewCamera")).isPreviewing());

		live.findViewById(R.id.mediarecorder2_VideoStartBtn).performClick();
		MediaRecorder recorder = ReflectionHelpers.getField(live, "mediaRecorder");
		String path = prefs.getString("videoPath", "");
		assertTrue(path, path.startsWith("/sdcard/qm/video/"));
		assertEquals(path, shadowOf(recorder).getOutputPath());
		assertEquals(5 * 60 * 1000, shadowOf(recorder).getMaxDuration());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("00:00:01", clock());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("00:01:01", clock());
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertEquals("00:02:00", clock());

		// The screen ignores taps within 1 s of wall-clock time; a user's taps are farther apart.
		ReflectionHelpers.setField(live, "lastClickTime", 0L);
		live.findViewById(R.id.mediarecorder2_VideoStopBtn).performClick();
		assertEquals("00:00:00", clock());
		assertTrue(live.findViewById(R.id.mediarecorder2_VideoStartBtn).isEnabled());
		new File(path).delete();
	}
}
