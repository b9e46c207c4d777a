/*
 * Reads and writes boolean flags in a single private preferences file, tdx_preferences.
 */
package com.solvarex.tdx.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "tdx_preferences";

	private PreferencesUtils() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously and returns whether the write succeeded. It blocks the
		// calling thread until the write is done.
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有该键时返回 false
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}
}
