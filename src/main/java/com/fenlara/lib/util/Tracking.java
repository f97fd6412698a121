package com.fenlara.lib.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Analytics events of the library, handed to EasyTracker.
 */
public class Tracking {

	public static void timingDbGen(long millis, Context context) {
		// The package name is the label, so apps built on the library report apart.
		EasyTracker.getInstance().sendTiming("database", millis, "generation", context.getPackageName());
	}
}
