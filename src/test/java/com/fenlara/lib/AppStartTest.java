/*
 * Launches the app the way a user would and checks the first screen. It runs the splash, checks
 * its progress bar and that it has finished, and follows the intent it started into MainActivity.
 * It then checks the home list's three titles and the rows laid out for them. Finally it draws the
 * window into a bitmap and saves it as a PNG.
 */
package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ProgressBar;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.widget.GenericListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The README's start: launches the app as a user would, prints the first screen's rows and writes
 * a screenshot of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	@Test
	public void launchBuildsTheDatabaseAndOpensTheMainScreen() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		ProgressBar progress = (ProgressBar) splash.findViewById(R.id.progress);
		// setup() runs the splash through create, start and resume, and AsyncTasks run in line, so
		// its work has already run by the time this is checked.
		assertTrue(progress.getProgress() >= 60);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GenericListActivity home = (GenericListActivity) main.getCurrentActivity();
		List<String> rows = titles(home.getList());
		System.out.println("First screen: " + rows);
		assertEquals("[Sights, Events, News]", rows.toString());
		// getChildCount counts laid-out row views, so this checks that each of the three titles
		// got a row on screen.
		assertEquals(3, home.getListView().getChildCount());

		View screen = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// FileOutputStream throws if the target folder does not exist. try-with-resources closes
		// the file even when the assert fails.
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			// compress returns false when the PNG could not be written.
			assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}
}
