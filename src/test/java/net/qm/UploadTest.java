/*
 * Runs the whole voice-sharing loop against the local stub server. A short clip is recorded, known
 * bytes are written into its file, upload is pressed while logged out to reach login and register,
 * and upload is pressed again. The QR picture's URL must serve back the same bytes and the share
 * PNG must encode the same URL. That URL is then scanned into the audio player, which must
 * download and play it. Finally a stale auth code makes the next upload end in a toast with no
 * screen started.
 */
package net.qm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import net.qm.stub.QmServer;
import net.qm.ui.LoginActivity;
import net.qm.ui.MediaTabActivity;
import net.qm.ui.PictureActivity;
import net.qm.ui.YinpinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(TestRunner.class)
public class UploadTest {
	@Test
	public void uploadedRecordingShowsAQrCodeThatScansBackToThePlayer() throws Exception {
		QmServer.startOnce();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		// The device id is set on the telephony shadow before any screen reads it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000003");
		Object flags = TestSupport.allowActivityGroup();
		try {
			final MediaTabActivity tabs = TestSupport.start(TestSupport.openFromDial(TestSupport.dial(), 4));
			Activity rec = tabs.getLocalActivityManager().getCurrentActivity();
			View record = rec.findViewById(R.id.btn_recordstop);
			View upload = rec.findViewById(R.id.btn_upload);
			record.performClick();
			// Real sleeps separate the record and stop presses so both count as taps.
			Thread.sleep(400);
			record.performClick();
			// ISO-8859-1 maps each character to one byte, so these bytes are exactly what the file
			// holds and the download is compared with.
			byte[] voice = "#!AMR\n voice".getBytes("ISO-8859-1");
			// The shadow recorder writes no audio, so the clip's file is filled with the known
			// bytes here.
			FileOutputStream out = new FileOutputStream((File) ReflectionHelpers.getField(rec, "audioFile"));
			out.write(voice);
			out.close();

			Thread.sleep(400);
			upload.performClick();
			// The logged-out upload opens login through the tab group, so the intent is read from
			// the tabs' shadow.
			LoginActivity login = TestSupport.start(shadowOf(tabs).getNextStartedActivity());
			// nanoTime makes the account name unique, so reruns against the same server do not
			// collide.
			LoginTest.register(login, "137" + System.nanoTime(), "pw", "pw", "Wang");
			assertTrue(login.isFinishing());
			Thread.sleep(400);
			upload.performClick();
			final Intent[] next = new Intent[1];
			// The upload finishes off the main thread; the one-slot array lets the callback hand
			// the started intent out.
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return (next[0] = shadowOf(tabs).getNextStartedActivity()) != null;
				}
			});

			PictureActivity picture = TestSupport.start(next[0]);
			ImageView qr = (ImageView) picture.findViewById(R.id.iv_QRUrl);
			String url = TestSupport.decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
			assertTrue(url, url.startsWith("https://api.upload.example/1.0/files/"));
			// Fetches the file back over https from the stub server and compares it byte for byte.
			assertArrayEquals(voice, new URL(url).openStream().readAllBytes());
			picture.findViewById(R.id.btn_picture_share).performClick();
			Intent send = shadowOf(picture).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals(url, TestSupport.decode(BitmapFactory.decodeFile(png.getPath())));

			// Every data source reports 3000 ms, so the player can prepare the downloaded copy
			// whatever its temp path.
			ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
				public ShadowMediaPlayer.MediaInfo get(DataSource source) {
					return new ShadowMediaPlayer.MediaInfo(3000, 0);
				}
			});
			CaptureActivity capture = TestSupport.start(TestSupport.openFromDial(TestSupport.dial(), 5));
			Camera camera = ReflectionHelpers.getField(capture, "camera");
			Camera.Size size = camera.getParameters().getPreviewSize();
			shadowOf(camera).invokePreviewCallback(TestSupport.frame(url, size.width, size.height));
			Intent play = shadowOf(capture).getNextStartedActivity();
			assertEquals(url, play.getStringExtra("url"));
			YinpinActivity player = TestSupport.start(play);
			final MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return media.isPlaying();
				}
			});
			// The player must play its downloaded temp copy, and that copy must hold the uploaded
			// bytes.
			String downloaded = ReflectionHelpers.getField(player, "tempFilePath");
			assertEquals(DataSource.toDataSource(downloaded), shadowOf(media).getDataSource());
			assertArrayEquals(voice, Files.readAllBytes(new File(downloaded).toPath()));

			// A refused upload says why and opens no QR picture.
			rec.getSharedPreferences("QMINI", 0).edit().putString("authcode", "stale").commit();
			Thread.sleep(400);
			upload.performClick();
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "请先登录".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			// The refusal starts no screen.
			assertNull(shadowOf(tabs).getNextStartedActivity());
		} finally {
			TestSupport.restore(flags);
		}
	}
}
