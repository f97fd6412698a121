package com.fenlara.lib.util;

/**
 * Logging front for the library; the one-argument forms log under the library's own tag.
 */
public class Log {

	/**
	 * Used by the one-argument forms, for callers without a tag of their own.
	 */
	private static final String TAG = "FenlaraLib";

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		android.util.Log.w(tag, msg, tr);
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
