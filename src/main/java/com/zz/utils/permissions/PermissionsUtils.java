/*
 * Checks runtime permissions and asks for the missing ones. granted needs every permission of a
 * group, and checkAndRequest asks for the whole group when any of them is missing. The storage
 * group covers reading and writing, and the recording group covers the microphone.
 */
package com.zz.utils.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermissionsUtils {

	private static final String[] STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final String[] RECORDING = {Manifest.permission.RECORD_AUDIO};

	/**
	 * One permission that is not granted makes the answer false; an empty array would answer true.
	 */
	private static boolean granted(Context context, String[] permissions) {
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
		}
		return true;
	}

	/**
	 * Returns false right after asking, because the user's answer arrives later through the
	 * activity's onRequestPermissionsResult with requestCode; callers must wait for that answer
	 * rather than check again at once.
	 */
	private static boolean checkAndRequest(Activity activity, String[] permissions, int requestCode) {
		if (granted(activity, permissions)) return true;
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
		return false;
	}

	/** True when reading and writing storage are both granted. */
	public static boolean checkStoragePermission(Context context) {
		return granted(context, STORAGE);
	}

	/** True when storage is granted; else asks for it (answer in onRequestPermissionsResult). */
	public static boolean checkAndRequestStorage(Activity activity, int requestCode) {
		return checkAndRequest(activity, STORAGE, requestCode);
	}

	/** True when recording is granted; else asks for it (answer in onRequestPermissionsResult). */
	public static boolean checkAndRequestRecording(Activity activity, int requestCode) {
		return checkAndRequest(activity, RECORDING, requestCode);
	}
}
