/*
 * A JUnit test run by TestRunner under Robolectric with native graphics. It starts QmServer once
 * and launches the activity that the manifest marks as the "net.qm" launcher. It then runs the
 * main looper for two seconds, so the activity started next can be read from the shadow. That
 * activity is built and its decor view drawn into a bitmap, which is saved as
 * target/main-screen.png and whose path is printed.
 */
package net.qm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import net.qm.stub.QmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (mvn -q test -Dtest=Start): launches the manifest's launcher in Robolectric, the phone's
 * stand-in, with the stand-in server up, follows the splash screen to the dial and writes a screenshot of it.
 */
@RunWith(TestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Started before any activity, so screens that call the server during setup find it
		// running.
		QmServer.startOnce();
		// The launcher is resolved from the manifest rather than named here, so the test follows
		// whichever activity the manifest declares.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("net.qm");
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Class<? extends Activity> splashClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();
		// Advances the clock by two seconds, so work the first screen posted with a delay up to
		// that long runs now.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		// Null if the first screen started nothing within that time, and the next line then throws
		// NullPointerException.
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		Class<? extends Activity> mainClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		View dial = Robolectric.buildActivity(mainClass, next).setup().get().getWindow().getDecorView();
		// Uses the size the decor view got from setup's layout pass.
		Bitmap shot = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
		dial.draw(new Canvas(shot));
		File file = new File("target/main-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(splashClass.getSimpleName() + " -> " + mainClass.getSimpleName() + "; screenshot: " + file);
	}
}
