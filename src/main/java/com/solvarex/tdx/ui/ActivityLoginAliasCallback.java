/*
 * Handles the JPush result of setting the login alias: code 0 is accepted, code 6002 sets the same
 * alias again through this callback when the device is connected, and any other code is logged.
 */
package com.solvarex.tdx.ui;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.util.JPushUtil;

import java.util.Set;

class ActivityLoginAliasCallback implements TagAliasCallback {

	final ActivityLogin activity;
	
	ActivityLoginAliasCallback(ActivityLogin activity) {
		this.activity = activity;
	}
	
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		switch (code) {
		case 0:
			break;
		case 6002:
			if (JPushUtil.isConnected(activity.getApplicationContext())) {
				// Each retry reports back here, so retries continue while 6002 keeps coming back
				// and the network is up.
				JPushInterface.setAlias(activity.getApplicationContext(), TdxApp.getInstance().getLoginUsername(), activity.mAliasCallback);
			} else {
				Log.i("JPush", "No network");
			}
			break;
		default:
			Log.e("JPush", "Failed with errorCode = " + code);
		}

	}

}
