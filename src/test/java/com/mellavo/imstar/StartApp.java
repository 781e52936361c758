/*
 * Finds the launcher activity through the package manager and builds it with that intent. It then
 * idles the main looper for three seconds of wall time so background replies can land. NATIVE
 * graphics mode makes draw render real pixels into the ARGB bitmap.
 */
package com.mellavo.imstar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app as a phone's launcher does, under Robolectric with the backend from stubs/.
 * It launches the manifest's launcher activity, lets it settle, saves a picture of its screen to
 * target/start-screen.png and prints which activity is on top.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(cls, launcher).setup().visible().get();
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) waitFor(() -> true);

		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// If the launcher activity started another screen, that one is reported as on top;
		// otherwise the launcher activity itself is.
		Intent next = nextStarted(main);
		System.out.println("Started " + cls.getSimpleName() + "; on top: "
				+ (next == null ? cls.getSimpleName() : next.getComponent().getShortClassName()));
	}
}
