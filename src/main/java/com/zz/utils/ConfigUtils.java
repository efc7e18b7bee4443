/*
 * Reads and writes typed settings in a single private SharedPreferences file named by NAME. Every
 * call goes through sp(), which uses the application context, so any Context can be passed. Writes
 * use apply(), which changes the in-memory values at once and saves them to disk in the
 * background.
 */
package com.zz.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in one SharedPreferences file.
 */
public class ConfigUtils {

	private static final String NAME = "zz_config";

	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key reads as the empty string here, and as false, 0L or the given default in
		// the other getters.
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String def) {
		return sp(context).getString(key, def);
	}

	public static void setString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return sp(context).getBoolean(key, def);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static int getInt(Context context, String key, int def) {
		return sp(context).getInt(key, def);
	}

	public static void setInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key) {
		return sp(context).getLong(key, 0L);
	}

	public static void setLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).apply();
	}
}
