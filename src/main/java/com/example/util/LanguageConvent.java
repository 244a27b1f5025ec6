package com.example.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * The initial a contact sorts by.
 */
public class LanguageConvent {
	/** The upper-case first letter; for a Chinese character the initial of its pinyin; "#" otherwise. */
	public static String getFirstChar(String text) {
		if (text == null || text.trim().length() == 0) {
			return "#";
		}
		char c = text.trim().charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			c = pinyin[0].charAt(0);
		}
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		return "#";
	}
}
