// Stand-in for the app maker's TDX UMS analytics SDK (com.tdx.ums.common.SPUtils, not served): records nothing.
package com.tdx.ums.common;

import android.content.Context;

public class SPUtils {

	public static void updateHost(Context context, String url) {
	}
}
