/*
 * Puts an image span over every occurrence of each emoticon code in a text.
 */
package com.example.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import base.lingtouhu.com.lslmpro.R;

/**
 * Draws the emoticon codes of a chat text as pictures.
 */
public class SmileUtils {

	private static final String[] CODES = {"[):]", "[:D]"};
	/**
	 * ICONS must match CODES index for index.
	 */
	private static final int[] ICONS = {R.drawable.ee_1, R.drawable.ee_2};

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text);
		String s = text.toString();
		for (int i = 0; i < CODES.length; i++) {
			// Each search resumes after the previous match ends, so "[):][):]" gets spans at 0 and
			// 4.
			for (int at = s.indexOf(CODES[i]); at != -1; at = s.indexOf(CODES[i], at + CODES[i].length())) {
				spannable.setSpan(new ImageSpan(context, ICONS[i]), at, at + CODES[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
