/*
 * Tests whether a string's first non-blank character lies in U+4E00–U+9FA5, and builds a string
 * from PyHead.pinyinFirstLetter of each character.
 */
package com.elnovex.enote.shared.utils.other;

import android.text.TextUtils;

public class PinyinUtil {
	public static boolean isHanzi(String str) {

		// Empty or blank input leaves no first character, so the index below throws.
		char[] nameChar = str.trim().toCharArray();
		String firstChar = Character.toString(nameChar[0]);
		String regEx = "[\\u4E00-\\u9FA5]+";
		return firstChar.matches(regEx);
	}

	public static String getPinYin(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}

		char[] testChars = str.toCharArray();
		if (null == testChars) {

			return str;
		}
		StringBuilder stringBuilder = new StringBuilder();
		for (char tc : testChars) {

			stringBuilder.append(PyHead.pinyinFirstLetter(tc));
		}
		return stringBuilder.toString();
	}
}
