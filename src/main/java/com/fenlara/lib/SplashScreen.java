package com.fenlara.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.util.LocationHelper;

/**
 * Launcher: opens (and the first time builds) the content database with progress on the splash,
 * asks for a location fix, then opens MainActivity.
 */
public class SplashScreen extends Activity {

	/** Parsing moves the bar up to here; the downloads that follow take it from here to 90. */
	private static final int PARSE_PROGRESS = 60;

	/**
	 * Static so the generator can report progress without holding the activity; onDestroy clears
	 * it.
	 */
	private static SplashScreen current;
	private static int progress;
	private static int max = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		current = this;
		// Statics outlive the activity within the process, so each launch restarts the bar at 0.
		progress = 0;
		LocationHelper.requestLocationOnce(this);

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// the splash is the adapter's context, so the generator reports progress here
				DataAdapter.getInstance(SplashScreen.this);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				startActivity(new Intent(SplashScreen.this, MainActivity.class));
				// Finished so back from the main screen does not return to the splash.
				finish();
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only clears its own reference, in case a newer splash has already taken over.
		if (current == this) {
			current = null;
		}
	}

	/**
	 * One step of parsing progress; safe from any thread.
	 */
	public static void update() {
		// Each step adds 1 but stops at PARSE_PROGRESS: 59 becomes 60, and 60 stays 60.
		update(max, Math.min(progress + 1, PARSE_PROGRESS));
	}

	/**
	 * Sets the progress out of max; safe from any thread.
	 */
	public static void update(int max, int progress) {
		SplashScreen.max = max;
		SplashScreen.progress = progress;
		// A local copy, because current may become null between the check and the use.
		final SplashScreen splash = current;
		if (splash != null) {
			splash.runOnUiThread(new Runnable() {
				public void run() {
					ProgressBar bar = (ProgressBar) splash.findViewById(R.id.progress);
					// Reads the statics when the runnable runs, so the latest values show even
					// when several updates are queued.
					bar.setMax(SplashScreen.max);
					bar.setProgress(SplashScreen.progress);
				}
			});
		}
	}
}
