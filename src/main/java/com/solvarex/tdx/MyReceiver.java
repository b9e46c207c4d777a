/*
 * Receives JPush broadcasts and logs each action. Custom messages and received notifications are
 * only printed. An opened notification launches the message list when CommonUtils.isLogin() is
 * true, and the login screen otherwise.
 */
package com.solvarex.tdx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solvarex.tdx.ui.ActivityLogin;
import com.solvarex.tdx.ui.ActivityMessageList;
import com.solvarex.tdx.util.CommonUtils;

/**
 * 自定义推送接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// May be null when the intent has no extras; only the custom-message branch reads it.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		// A registration ID broadcast is accepted but takes no action.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是："
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			// The login name falls back to a default, so sign-in is told by the API user name.
			if(CommonUtils.isLogin()){
				Intent mIntent = new Intent(context, ActivityMessageList.class);
				// NEW_TASK is needed because a receiver's context is not an Activity.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Tells ActivityMessageList it was opened from a push notification.
				mIntent.putExtra("isJpush", true);
				context.startActivity(mIntent);
			} else {
				Intent mIntent = new Intent(context, ActivityLogin.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
}
