// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): records nothing, no network
// (the served jar would phone home).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void enableEncrypt(boolean enable) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
