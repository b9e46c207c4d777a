/*
 * Provides null-tolerant string checks and converts a dash-separated date into Chinese month-day
 * form.
 */
package com.solvarex.tdx.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * 两个字符串是否相等，两个 null 也算相等
	 */
	public static boolean isEquals(String actual, String expected) {
		return ObjectUtils.isEquals(actual, expected);
	}

	/**
	 * null 或长度为 0
	 */
	public static boolean isEmpty(CharSequence str) {
		// Whitespace counts as content, so " " is not empty.
		return str == null || str.length() == 0;
	}

	/**
	 * "yyyy-MM-dd" 转为 "MM月dd日"
	 */
	public static String getDate(String date) {
		try {
			// Parsing is lenient, so out-of-range parts roll over instead of failing, and text
			// after the date is ignored. Unparsable input comes back unchanged.
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(d);
		} catch (ParseException e) {
			return date;
		}
	}
}
