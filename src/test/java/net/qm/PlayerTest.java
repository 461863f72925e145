/*
 * Checks the audio, video and image screens that a scanned address opens. serve uploads bytes
 * through ApiUtils and an upload request and returns a QR address, and ScanTest.scan turns that
 * address into the intent a scan starts. play checks that the player plays a local copy identical
 * to the uploaded bytes, then checks seeking and pausing while the phone rings. Media info set in
 * play makes every source report 65 seconds.
 */
package net.qm;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.model.Credentials;
import net.qm.stub.QmServer;
import net.qm.ui.ShipinActivity;
import net.qm.ui.YinpinActivity;
import net.util.ApiUtils;
import net.util.QrCodeEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(TestRunner.class)
public class PlayerTest {
	/** Puts a file on the stand-in server (register, upload, confirm) and returns the address it is served at. */
	private static String serve(String name, byte[] data) throws Exception {
		QmServer.startOnce();
		// register answers with JSON whose authcode is sent as the upload's Basic credential.
		String code = new JSONObject(ApiUtils.register(new Credentials("u" + System.nanoTime(), "p"), "imei"))
				.getString("authcode");
		File file = new File(Files.createTempDirectory("up").toFile(), name);
		Files.write(file.toPath(), data);
		HttpPost post = new HttpPost("https://api.upload.example/1.0/uploaddata.php");
		post.addHeader("Authorization", "Basic " + code);
		// The file goes up as the upload_file part of a multipart form. The answer names a
		// temporary file, which confirmUpload turns into a stored item with an id.
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("upload_file", new FileBody(file));
		post.setEntity(entity);
		String tmp = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()))
				.getString("tmpfilename");
		return ApiUtils.buildQrUrl(new JSONObject(ApiUtils.confirmUpload(tmp, "v", code)).getString("id"));
	}

	/** Scans the address of a served file, checks that it plays the downloaded copy, seeks, and pauses for a call. */
	private static Activity play(String name, String copy, int seek, int played, int left) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Any source reports 65000 ms, so the bar's maximum is 65000 and the remaining
				// time reads 01:05.
				return new ShadowMediaPlayer.MediaInfo(65000, 0);
			}
		});
		byte[] data = new byte[1000];
		// A non-zero last byte means the copy's content is checked, not just its length.
		data[999] = 7;
		final Activity a = TestSupport.start(ScanTest.scan(serve(name, data)));
		final SeekBar bar = (SeekBar) a.findViewById(seek);
		final TextView late = (TextView) a.findViewById(left);
		// The test polls until the bar and the remaining time show the duration.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getMax() == 65000 && late.getText().toString().equals("01:05");
			}
		});
		MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
		assertTrue(player.isPlaying());
		// copy names the screen's field holding the downloaded file's path; the two player screens
		// name it differently.
		String path = ReflectionHelpers.getField(a, copy);
		assertEquals(DataSource.toDataSource(path), Shadows.shadowOf(player).getDataSource());
		assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));

		SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(30000);
		drag.onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		int s = Integer.parseInt(((TextView) a.findViewById(played)).getText().toString().replace("00:", ""));
		// After the drag and one second of playing, the played time reads 30 or 31 seconds. For
		// 30, the remaining time is 00:35, since 65 − 30 = 35.
		assertTrue(bar.getProgress() >= 30000 && s >= 30 && s < 32);
		assertEquals("00:" + (65 - s), late.getText().toString());

		TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback, and the return to idle resumes it.
		Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player.isPlaying());
		Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player.isPlaying());
		return a;
	}

	@Test
	public void audioPlaysDownloadedFileWithMuteAndCallPause() throws Exception {
		Activity a = play("song.mp3", "tempFilePath", R.id.sb_Progress, R.id.tv_playtime, R.id.tv_latetime);
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		int level = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
		// The first press mutes the music stream; the second puts back the level read before.
		a.findViewById(R.id.ib_yinpin_volume).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		a.findViewById(R.id.ib_yinpin_volume).performClick();
		assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
		a.findViewById(R.id.ib_yinpin_pp).performClick();
		TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// A pause by the user survives a call: returning to idle does not restart playback.
		assertFalse(player.isPlaying());
		a.findViewById(R.id.ib_yinpin_pp).performClick();
		assertTrue(player.isPlaying());
	}

	/** A file that fails to load leaves the player stopped: the play button loads it anew; a closed player hears no calls. */
	@Test
	public void playButtonReloadsAFileThatFailedToLoad() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(YinpinActivity.class, ShipinActivity.class)) {
			String path = "/sdcard/qm/" + screen.getSimpleName() + ".3gp";
			final CountDownLatch asked = new CountDownLatch(1);
			ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
				public ShadowMediaPlayer.MediaInfo get(DataSource source) {
					asked.countDown();
					// A null media info makes the first load fail. The latch lets the test wait
					// until that load has been tried.
					return null;
				}
			});
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent().putExtra("url", path))
					.setup();
			final Activity a = c.get();
			asked.await();
			// With media info now known for the path, pressing play loads the file again and plays
			// it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
			a.findViewById(screen == YinpinActivity.class ? R.id.ib_yinpin_pp : R.id.ib_shipin_pp).performClick();
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ReflectionHelpers.<MediaPlayer>getField(a, "mediaPlayer").isPlaying();
				}
			});
			c.destroy();
			// Call state changes after destroy reach a closed screen, and the test passes only if
			// they throw nothing.
			TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
			Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
			Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		}
	}

	@Test
	public void videoPlaysDownloadedFile() throws Exception {
		play("clip.mp4", "tempPath", R.id.sb_Progress_shipin, R.id.tv_playtime_shipin, R.id.tv_latetime_shipin);
	}

	@Test
	public void galleryShowsDownloadedImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The uploaded image is itself a QR code, so decoding what the gallery shows proves the
		// downloaded bitmap is intact.
		QrCodeEncoder.encode("picture").compress(Bitmap.CompressFormat.PNG, 100, png);
		Activity a = TestSupport.start(ScanTest.scan(serve("qr.png", png.toByteArray())));
		ImageView image = (ImageView) a.findViewById(R.id.iv_QRUrl);
		assertEquals("picture", TestSupport.decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
	}
}
