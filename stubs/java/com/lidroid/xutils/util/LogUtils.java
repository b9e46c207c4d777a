// Stand-in for xUtils 2 (com.lidroid.xutils, not served): LogUtils, writing to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static String customTagPrefix = "";
	public static boolean allowI = true;

	private static String tag() {
		return customTagPrefix == null || customTagPrefix.length() == 0 ? "xUtils" : customTagPrefix;
	}

	public static void d(String content) {
		Log.d(tag(), content);
	}

	public static void i(String content) {
		if (allowI) {
			Log.i(tag(), content);
		}
	}

	public static void e(String content) {
		Log.e(tag(), content);
	}
}
