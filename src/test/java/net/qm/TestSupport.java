package net.qm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.concurrent.Callable;

import net.qm.ui.MainActivity;
import net.util.LayoutConstants;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the dial, waiting for the app's threads, and QR pictures. */
final class TestSupport {
	private TestSupport() {
	}

	/** Starts the dial as the splash screen does and returns it (never destroy it: it ends the process). */
	static MainActivity dial() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Touches the middle of a sector's part of the ring, slides there and lifts: returns the intent the dial sends. */
	static Intent openFromDial(MainActivity main, int sector) {
		double angle = (sector + 0.5) * 2 * Math.PI / 11;
		double r = (LayoutConstants.innerRadius + LayoutConstants.outerRadius) / 2.0;
		float x = (float) (LayoutConstants.screenWidth / 2 - r * Math.sin(angle));
		float y = (float) (LayoutConstants.screenHeight / 2 + r * Math.cos(angle));
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			main.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		}
		return Shadows.shadowOf(main).getNextStartedActivity();
	}

	/** Builds and shows the activity that an intent names. */
	static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (the app's own threads and timers run meanwhile). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Reads the QR code in a picture. */
	static String decode(Bitmap bitmap) throws Exception {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
	}

	/** A camera preview frame (NV21) of the given size showing a QR code of the text. */
	static byte[] frame(String text, int w, int h) throws Exception {
		int size = Math.min(w, h);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		byte[] nv21 = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean dark = x < size && y < size && m.get(x, y);
				nv21[y * w + x] = (byte) (dark ? 20 : 200);
			}
		}
		return nv21;
	}

	/**
	 * ActivityGroup's children fail on SDK 35 under Robolectric (the sandbox-activity check reads a null system
	 * context): turns that flag off for the tab screens; returns what restore() puts back.
	 */
	static Object allowActivityGroup() {
		Object old = ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS");
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl fake = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		fake.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", fake);
		return old;
	}

	static void restore(Object flags) {
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	/** A content provider that only answers queries. */
	abstract static class QueryProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
