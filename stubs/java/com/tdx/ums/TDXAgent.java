// Stand-in for the app maker's TDX UMS analytics SDK (com.tdx.ums.TDXAgent, not served): records nothing, no network.
package com.tdx.ums;

import android.content.Context;

import java.util.Map;

public class TDXAgent {

	public static void init(Context context, String appTag) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause() {
	}

	public static void onPage(String pageName) {
	}

	public static void onEvent(String eventId, Map<String, ?> params) {
	}

	public static void reset(Context context) {
	}

	public static void updateUsername(Context context, String username) {
	}
}
