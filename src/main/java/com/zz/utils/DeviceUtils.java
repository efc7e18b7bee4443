/*
 * Reads screen size in pixels and several device identifiers. The telephony identifiers are asked
 * for only when READ_PHONE_STATE is granted, through telephony(). A missing permission, a null
 * answer or a SecurityException all come back as the empty string, so callers never get null.
 */
package com.zz.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Screen size and device identifiers (each "" when the system does not give it).
 */
public class DeviceUtils {

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImei(Context context) {
		TelephonyManager tm = telephony(context);
		if (tm == null) return "";
		try {
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImsi(Context context) {
		TelephonyManager tm = telephony(context);
		if (tm == null) return "";
		try {
			String id = tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** Hardware address of wlan0 as "aa:bb:cc:dd:ee:ff". */
	public static String getMac(Context context) {
		try {
			// Only the interface named wlan0, in any letter case, is read; without one the loop
			// ends and "" is returned.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
				byte[] mac = nif.getHardwareAddress();
				if (mac == null) return "";
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) sb.append(':');
					// The formatter treats a negative byte as unsigned, so 0xAB prints as "ab";
					// the bytes are joined with colons.
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			DLog.e("DeviceUtils", "getMac: " + e);
		}
		return "";
	}

	private static TelephonyManager telephony(Context context) {
		// Returning null here, instead of calling the service, is what makes getImei and getImsi
		// give "" without the permission.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) return null;
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
