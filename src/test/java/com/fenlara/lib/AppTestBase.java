/*
 * Base of the Robolectric tests. Before each test, it starts the content server on the stub folder
 * and clears three static fields, so no singleton or location carries over from an earlier test.
 * It also makes AsyncTasks run in line. The helpers give the application, the data adapter, the
 * titles of a list, an idle of the main looper, and a launch that goes through the splash into
 * MainActivity.
 */
package com.fenlara.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.ConfigManager;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.util.LocationHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contenthost.ContentServer;

/**
 * Each test starts as the app would on a new device: the content host serving, no database or settings yet,
 * and AsyncTasks run in line so that their results are there on the next idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startHost() throws Exception {
		ContentServer.start(new File("stubs/content"));
		// The fields are cleared by name through reflection, so renaming one of them makes
		// setStaticField throw before the test runs.
		ReflectionHelpers.setStaticField(DataAdapter.class, "mDataAdapter", null);
		ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
		ReflectionHelpers.setStaticField(LocationHelper.class, "lastGood", null);
		// The background part of each task runs at once on the calling thread. Its result callback
		// still goes through the main looper, which is why callers use idle().
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static DataAdapter data() {
		return DataAdapter.getInstance(app());
	}

	protected static List<String> titles(List<? extends BaseItem> list) {
		List<String> titles = new ArrayList<String>();
		for (BaseItem item : list) {
			titles.add(item.title);
		}
		return titles;
	}

	protected static void idle() {
		// Runs every task queued on the main looper that is due by the current fake clock; tasks
		// posted for later stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Launches SplashScreen and follows it into MainActivity.
	 */
	protected static ActivityController<MainActivity> launchController() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// getNextStartedActivity takes the intent off the queue, so a second call returns the next
		// intent or null.
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Returns the controller rather than the activity, so callers can drive further lifecycle
		// steps such as pause or destroy.
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	protected static MainActivity launch() {
		return launchController().get();
	}
}
