/*
 * Stand-in for the Google Analytics v2 SDK's EasyTracker, which no registry serves. It keeps what
 * the app reports (started and stopped screens, timings) in memory and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	private final List<String> events = new ArrayList<String>();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void activityStart(Activity activity) {
		events.add("start " + activity.getClass().getName());
	}

	public synchronized void activityStop(Activity activity) {
		events.add("stop " + activity.getClass().getName());
	}

	public synchronized void sendTiming(String category, long intervalInMillis, String name, String label) {
		events.add("timing " + category + " " + name + " " + label + " " + intervalInMillis);
	}
}
