/*
 * Wraps android.util.Log so that every call is dropped while the static EnableLog flag is false.
 * String.valueOf turns a null message into the word null instead of failing.
 */
package com.zz.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Debug log. Everything is silent unless {@link #EnableLog} is switched on.
 */
public class DLog {

	/** Debug switch: off in the app; only a test may turn it on. */
	public static boolean EnableLog = false;

	public static void d(String tag, String msg) {
		if (EnableLog) Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (EnableLog) Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (EnableLog) Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (EnableLog) Log.v(tag, String.valueOf(msg));
	}

	/** Dumps text to a file (debug only). */
	public static void write(String path, String text) {
		// Writes nothing when logging is off or there is no text; an existing file is overwritten,
		// and missing parent folders are made first.
		if (!EnableLog || text == null) return;
		File file = new File(path);
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			// Failures go to Log.e directly; this line is only reached when logging is on.
			Log.e("DLog", "write " + path + ": " + e);
		}
	}
}
