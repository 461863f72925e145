/*
 * Runs a camera scanner: the camera is opened in onResume and released in onPause, and every
 * preview frame is handed to zxing's MultiFormatReader until one decodes. The first result
 * detaches the frame callback, is stored in history through HistoryDao, and then picks the next
 * screen. An address book card goes to AddressBookActivity as a bundle of its fields. A URI whose
 * path ends in a known audio, video or image extension goes to YinpinActivity, ShipinActivity or
 * GalleryActivity. Anything else goes to OtherResultActivity, and the scanner then finishes.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.model.HistoryRecord;
import net.qm.R;
import net.qm.history.HistoryDao;
import net.qm.ui.AddressBookActivity;
import net.qm.ui.GalleryActivity;
import net.qm.ui.OtherResultActivity;
import net.qm.ui.ShipinActivity;
import net.qm.ui.YinpinActivity;

/**
 * Scanner screen: decodes camera preview frames, saves the first result to history and opens its result screen.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	/**
	 * Extensions are matched in lower case, after a dot, against the end of a URI's path; see
	 * hasExtension.
	 */
	private static final String[] AUDIO = { "amr", "mp3", "wav", "ogg", "aac", "m4a" };
	private static final String[] VIDEO = { "3gp", "mp4", "avi", "mkv", "wmv", "flv" };
	private static final String[] IMAGE = { "png", "jpg", "jpeg", "gif", "bmp" };

	private Camera camera;
	/**
	 * One reader is reused for every frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture_activity);
		((SurfaceView) findViewById(R.id.sv_capture_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is held only between onResume and onPause, so each resume opens it again.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		// The callback is cleared before the camera is stopped and released, so no frame is
		// delivered to a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// With no open camera there is nothing to attach the surface to.
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The crop is the whole frame (left 0, top 0, full width and height) and is not mirrored;
		// only the luminance bytes at the start of the frame are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			// No code in this frame: wait for the next one.
			return;
		}
		// Detaching here stops later frames from decoding the same code again and inserting
		// duplicate history rows before finish() takes effect.
		cam.setPreviewCallback(null);
		handleResult(result);
	}

	private void handleResult(Result result) {
		ParsedResult parsed = ResultParser.parseResult(result);
		// The enum name, for example "URI" or "ADDRESSBOOK", is what history and
		// OtherResultActivity see as the type.
		String type = parsed.getType().name();
		String text = result.getText();
		Date now = new Date();
		HistoryRecord record = new HistoryRecord();
		record.type = type;
		record.content = text;
		// Date and time are kept as two separate strings; the date sorts as text because of the
		// yyyy-MM-dd layout.
		record.date = new SimpleDateFormat("yyyy-MM-dd").format(now);
		record.time = new SimpleDateFormat("HH:mm:ss").format(now);
		record.isFav = 0;
		// The record is saved before a screen is chosen, so every decoded result reaches history
		// whatever its type.
		new HistoryDao(this).insert(record);

		Intent intent;
		if (parsed.getType() == ParsedResultType.ADDRESSBOOK) {
			AddressBookParsedResult card = (AddressBookParsedResult) parsed;
			String[] urls = card.getURLs();
			Bundle bundle = new Bundle();
			bundle.putStringArray("names", card.getNames());
			bundle.putString("title", card.getTitle());
			bundle.putStringArray("emails", card.getEmails());
			bundle.putStringArray("address", card.getAddresses());
			bundle.putString("org", card.getOrg());
			bundle.putStringArray("phoneNumbers", card.getPhoneNumbers());
			// Only the first URL of the card is passed on; with none, "url" is null.
			bundle.putString("url", urls != null && urls.length > 0 ? urls[0] : null);
			bundle.putStringArray("phoneTypes", card.getPhoneTypes());
			bundle.putString("note", card.getNote());
			bundle.putString("birthday", card.getBirthday());
			bundle.putStringArray("addressTypes", card.getAddressTypes());
			bundle.putStringArray("emailTypes", card.getEmailTypes());
			intent = new Intent(this, AddressBookActivity.class);
			intent.putExtra("result", bundle);
		} else {
			Class<?> media = null;
			String uri = null;
			if (parsed.getType() == ParsedResultType.URI) {
				uri = ((URIParsedResult) parsed).getURI();
				String path = Uri.parse(uri).getPath();
				// A URI with no path yields "", which matches no extension. For example, a path of
				// /a/Song.MP3 followed by a query becomes /a/song.mp3, and the query plays no
				// part.
				path = path == null ? "" : path.toLowerCase(Locale.ENGLISH);
				// Audio is tested first, then video, then image; the first list that matches wins.
				if (hasExtension(path, AUDIO)) {
					media = YinpinActivity.class;
				} else if (hasExtension(path, VIDEO)) {
					media = ShipinActivity.class;
				} else if (hasExtension(path, IMAGE)) {
					media = GalleryActivity.class;
				}
			}
			// Media screens get only the URI; every other result, including URIs without a media
			// extension, gets the type name and the raw text.
			if (media != null) {
				intent = new Intent(this, media);
				intent.putExtra("url", uri);
			} else {
				intent = new Intent(this, OtherResultActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("content", text);
			}
		}
		startActivity(intent);
		// The scanner closes, so going back from the result screen does not return to it.
		finish();
	}

	private static boolean hasExtension(String path, String[] extensions) {
		for (String extension : extensions) {
			if (path.endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}
}
