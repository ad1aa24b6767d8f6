/*
 * Launches the app's launcher activity under Robolectric with native graphics and renders its
 * window into a PNG. The test classes share launch(), so both the screenshot and the behaviour
 * tests start the activity through the package manager's launch intent instead of naming a class.
 */
package jp.com.VelteMex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as a phone's launcher does, on a wide screen, and writes the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp")
public class Start {
	/** Resolves the launcher entry of the manifest and starts the activity it names. */
	static ActivityController<? extends Activity> launch() throws Exception {
		// getLaunchIntentForPackage returns null when the package has no launcher activity, and
		// the next line would then fail with a NullPointerException.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("jp.com.VelteMex");
		// asSubclass throws ClassCastException if the manifest's launcher entry is not an
		// Activity.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives create, start, resume and visible, so the decor view is attached and laid
		// out before it is read.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
		// Runs tasks the activity posted during startup, so callers see the screen after that work
		// is done.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	@Test
	public void start() throws Exception {
		View screen = launch().get().getWindow().getDecorView();
		// The decor view has the size set by the class's qualifiers, so the bitmap covers the
		// whole screen.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and FileOutputStream throws
		// FileNotFoundException if target does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
