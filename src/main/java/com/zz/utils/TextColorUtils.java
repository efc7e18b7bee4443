/*
 * Builds a SpannableString over the text and lays a ForegroundColorSpan over matched phrases:
 * every occurrence of each phrase, or only the first occurrence of one.
 */
package com.zz.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours phrases inside a text.
 */
public class TextColorUtils {

	/** Colours every occurrence of each phrase. */
	public static SpannableString highlightText(int color, String text, String... phrases) {
		SpannableString ss = new SpannableString(text);
		if (phrases == null) return ss;
		for (String phrase : phrases) {
			// Empty phrases are skipped, because an empty phrase matches at every index with
			// length 0 and the search below would never move on.
			if (phrase == null || phrase.isEmpty()) continue;
			int start = text.indexOf(phrase);
			while (start >= 0) {
				ss.setSpan(new ForegroundColorSpan(color), start, start + phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Searching on from the end of each match finds non-overlapping occurrences, so
				// "aa" in "aaa" colours only 0 to 2. A fresh span object is made for each match,
				// because setting one span object again only moves it.
				start = text.indexOf(phrase, start + phrase.length());
			}
		}
		return ss;
	}

	/** Colours only the first occurrence of the phrase. */
	public static SpannableString highlightOnlyText(int color, String text, String phrase) {
		SpannableString ss = new SpannableString(text);
		// A null or empty phrase, or no match, leaves the text uncoloured.
		int start = phrase == null || phrase.isEmpty() ? -1 : text.indexOf(phrase);
		if (start >= 0) {
			ss.setSpan(new ForegroundColorSpan(color), start, start + phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}
