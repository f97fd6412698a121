package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenlara.lib.widget.GenericListActivity;

import org.junit.Test;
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
		MainActivity main = launch();
		GenericListActivity home = (GenericListActivity) main.getCurrentActivity();
		List<String> rows = titles(home.getList());
		System.out.println("First screen: " + rows);
		assertEquals("[Sights, Events, News]", rows.toString());
		assertEquals(3, home.getListView().getChildCount());

		View screen = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}
}
