/*
 * Covers the video tab opened from dial sector 6: capture through the camera intent, play, seek
 * and pause, pick, capture settings from preferences, upload after registering, and scanning the
 * uploaded URL back into the video player. Before each test a temp file of 5000 seeded random
 * bytes stands for the video, Media answers every query with its path, and the shadow player
 * reports it lasts 10000 ms. click() clears the tap throttle, runs the looper a second and returns
 * the next intent the application started. uploaded() waits for the upload's background work to
 * start the picture screen.
 */
package net.qm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.qm.stub.QmServer;
import net.qm.ui.MediaTabActivity;
import net.qm.ui.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The video tab (capture, play, pick, upload) and its uploaded video scanned back into the player. */
@RunWith(TestRunner.class)
public class VideoTest {
	static String dataPath;

	/** The media store: every row's DATA column is dataPath. */
	public static class Media extends TestSupport.QueryProvider {
		/**
		 * Returns one row with one value whatever the arguments, so the query must name exactly
		 * one column, or MatrixCursor.addRow rejects the row.
		 */
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { dataPath });
			return c;
		}
	}

	private Object flags;
	private ActivityController<MediaTabActivity> tab;
	private VideoActivity video;
	private SharedPreferences prefs;
	/**
	 * Seed 6 gives the same 5000 bytes on every run, so the upload and download can be compared
	 * with them.
	 */
	private byte[] bytes = new byte[5000];

	@Before
	public void openVideoTab() throws Exception {
		flags = TestSupport.allowActivityGroup();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The controller is kept so tests can pause and resume the whole tab group.
		tab = Robolectric.buildActivity(MediaTabActivity.class, TestSupport.openFromDial(TestSupport.dial(), 6)).setup();
		video = (VideoActivity) tab.get().getLocalActivityManager().getCurrentActivity();
		prefs = video.getSharedPreferences("QMINI", 0);
		new java.util.Random(6).nextBytes(bytes);
		File file = File.createTempFile("VID", ".3gp");
		file.deleteOnExit();
		Files.write(file.toPath(), bytes);
		dataPath = file.getPath();
		// A 10000 ms duration is what makes the duration label read 00:10.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dataPath), new MediaInfo(10000, 0));
	}

	@After
	public void restore() {
		TestSupport.restore(flags);
	}

	/**
	 * One second of looper time first lets posted work and timers finish before the tap.
	 */
	private Intent click(int id) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The screen ignores taps within 400 ms of wall-clock time; a user's taps are farther apart.
		ReflectionHelpers.setField(video, "lastClickTime", 0L);
		video.findViewById(id).performClick();
		// Starts made by the child screen are read from the application's queue; null means the
		// tap started nothing.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * peekNextStartedActivity leaves the intent queued so getNextStartedActivity can still take
	 * it.
	 */
	private static Activity uploaded() throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return TestSupport.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private String text(int id) {
		return ((TextView) video.findViewById(id)).getText().toString();
	}

	@Test
	public void capturesPlaysSeeksThenUploadsAndScansBack() throws Exception {
		QmServer.startOnce();
		Robolectric.setupContentProvider(Media.class, "media.test");
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, click(R.id.i_btn_video_record).getAction());
		// Delivers a capture result with request code 4 and a content URI that Media resolves, so
		// the screen stores dataPath under videoPath.
		ReflectionHelpers.callInstanceMethod(video, "onActivityResult", ClassParameter.from(int.class, 4),
				ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, new Intent().setData(Uri.parse("content://media.test/video/1"))));
		assertEquals(dataPath, prefs.getString("videoPath", null));

		click(R.id.i_btn_video_play);
		// The screen needs a surface size before the player is given a display.
		shadowOf((SurfaceView) video.findViewById(R.id.sv_main)).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
		// The shadow player drops its prepared event when pause() follows prepare() at once; a device delivers it.
		shadowOf(ReflectionHelpers.<MediaPlayer>getField(video, "mediaPlayer")).invokePreparedListener();
		assertEquals("00:10", text(R.id.duration));
		click(R.id.playBtn);
		SeekBar bar = (SeekBar) video.findViewById(R.id.seekbar);
		// From 5000 ms, two idle seconds show 00:06; the pause click idles one more second before
		// its tap and one follows, giving 00:08. Three further seconds leave 00:08, so pausing
		// stops the clock.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5000, true);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("00:06", text(R.id.playtime));
		click(R.id.playBtn);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("00:08", text(R.id.playtime));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("00:08", text(R.id.playtime));

		// A logged-out upload opens the login screen, where an account is registered by hand.
		Activity login = TestSupport.start(click(R.id.i_btn_video_upload));
		shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		login.findViewById(R.id.btn_register).performClick();
		// The remainder keeps at most 8 digits after 139, so the name is at most 11 digits long.
		String[] entries = { "139" + System.nanoTime() % 100000000, "secret", "secret", "Video" };
		int[] fields = { R.id.et_username, R.id.et_password, R.id.et_password2, R.id.et_name };
		for (int i = 0; i < fields.length; i++) {
			((EditText) login.findViewById(fields[i])).setText(entries[i]);
		}
		login.findViewById(R.id.btn_register).performClick();
		assertTrue(login.isFinishing());

		click(R.id.i_btn_video_upload);
		Activity picture = uploaded();
		ImageView qr = (ImageView) picture.findViewById(R.id.iv_QRUrl);
		String url = TestSupport.decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
		// The URL must end in an id of word characters with the file's .3gp extension kept.
		assertTrue(url, url.matches("https://api\\.upload\\.example/1\\.0/files/\\w+\\.3gp"));
		assertArrayEquals(bytes, new URL(url).openStream().readAllBytes());

		// The capture screen is built directly here rather than from the dial.
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(TestSupport.frame(url, size.width, size.height));
		Intent play = shadowOf(scan).getNextStartedActivity();
		assertEquals(url, play.getStringExtra("url"));
		// Every source reports 10000 ms so the player can prepare its downloaded copy under any
		// temp path.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public MediaInfo get(DataSource source) {
				return new MediaInfo(10000, 0);
			}
		});
		final Activity shipin = TestSupport.start(play);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.<MediaPlayer>getField(shipin, "mediaPlayer").isPlaying();
			}
		});
		// The player's temp copy must hold exactly the uploaded bytes.
		String copy = ReflectionHelpers.getField(shipin, "tempPath");
		assertArrayEquals(bytes, Files.readAllBytes(new File(copy).toPath()));
	}

	@Test
	public void pickedVideoPlays() {
		// An older path is stored first so the test shows picking replaces it.
		prefs.edit().putString("videoPath", "/sdcard/qm/video/earlier.3gp").commit();
		Robolectric.setupContentProvider(Media.class, "media.test");
		Intent pick = click(R.id.i_btn_video_select);
		assertEquals(Intent.ACTION_PICK + " video/*", pick.getAction() + " " + pick.getType());
		// The group is paused before the result arrives, as it would be while a picker was on top.
		tab.pause();
		// As on a phone, the tab group hands the picker's answer to its child by the child's id.
		ReflectionHelpers.callInstanceMethod(Activity.class, tab.get(), "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(video, "mEmbeddedID")),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, new Intent().setData(Uri.parse("content://media.test/video/2"))),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "pick"));
		tab.resume();
		MediaPlayer player = ReflectionHelpers.getField(video, "mediaPlayer");
		assertEquals(DataSource.toDataSource(dataPath), shadowOf(player).getDataSource());
		shadowOf(player).invokePreparedListener();
		assertEquals("00:10", text(R.id.duration));
		// Play again: the picked video, prepared anew (a device's player refuses calls out of order).
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		click(R.id.i_btn_video_play);
		// An out-of-order call would end in an error; the screen must stay open.
		assertFalse(video.isFinishing());
		player = ReflectionHelpers.getField(video, "mediaPlayer");
		assertEquals(DataSource.toDataSource(dataPath), shadowOf(player).getDataSource());
		// Paused and back, the play button plays it.
		tab.pause().resume();
		click(R.id.playBtn);
		assertTrue(ReflectionHelpers.<MediaPlayer>getField(video, "mediaPlayer").isPlaying());
	}

	@Test
	public void recordTakesQualityAndLengthFromSettings() {
		// Each case holds the quality setting, the length setting, the expected
		// EXTRA_VIDEO_QUALITY and the expected EXTRA_DURATION_LIMIT. The first case turns a length
		// of 5 into quality 0 with a 300 s limit; the other two pass 15 through and give quality 1
		// and 2.
		String[][] cases = { { "低品质", "5", "0", "300" }, { "中品质", "15", "1", "15" }, { "高品质", "15", "2", "15" } };
		for (String[] c : cases) {
			prefs.edit().putString("videozl", c[0]).putString("videosj", c[1]).commit();
			Intent capture = click(R.id.i_btn_video_record);
			assertEquals(c[0], Integer.parseInt(c[2]), capture.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
			assertEquals(c[1], Integer.parseInt(c[3]), capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, -1));
		}
	}

	@Test
	public void refusedUploadAndMissingCard() throws Exception {
		QmServer.startOnce();
		// A stored auth time and a stale code let the upload skip the login screen and reach the
		// server, which refuses it.
		prefs.edit().putString("videoPath", dataPath).putString("authtime", "1").putString("authcode", "stale").commit();
		click(R.id.i_btn_video_upload);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "上传失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The refused upload opens no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// With storage reported removed, the record tap starts nothing and shows a toast instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(click(R.id.i_btn_video_record));
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
	}
}
