/*
 * String checks: a suffix test that rejects empty input, and a digits-only test.
 */
package com.torbedor.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {
	public static Pattern patternNum = Pattern.compile("[0-9]*"); //正则表达式

	public static boolean isEndWith(String strContent, String strEnd) {
		if (TextUtils.isEmpty(strContent) || TextUtils.isEmpty(strEnd)) {
			return false;
		}

		return strContent.endsWith(strEnd);
	}

	/**
	 * The * lets an empty string match and return true; signs and decimal points fail.
	 */
	public static boolean isNumeric(String strNum) {
		return patternNum.matcher(strNum).matches();
	}
}
