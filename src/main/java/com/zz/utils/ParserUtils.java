/*
 * Pulls the first web link out of free text, tests strings for plain integers, and filters file
 * paths by audio extension.
 */
package com.zz.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small text parsers.
 */
public class ParserUtils {

	private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+",
			Pattern.CASE_INSENSITIVE);

	/** The first http(s) link in a shared text, or "" when there is none. */
	public static String getUrl(String text) {
		if (text == null) return "";
		Matcher m = URL.matcher(text);
		return m.find() ? m.group() : "";
	}

	/** True for an integer written with digits only (an optional leading minus). */
	public static boolean isNumeric(String value) {
		// matches needs the whole string to fit, so "12a" and "" are false; there is no length
		// limit, so digits beyond the range of long still pass.
		return value != null && value.matches("-?\\d+");
	}

	/** The audio files the editor takes: mp3, mp4, wav, m4a. */
	public static boolean supportAudioFormat(String path) {
		if (path == null) return false;
		// Lower-casing with Locale.US makes "SONG.MP3" match as well.
		String p = path.toLowerCase(Locale.US);
		return p.endsWith(".mp3") || p.endsWith(".mp4") || p.endsWith(".wav") || p.endsWith(".m4a");
	}
}
