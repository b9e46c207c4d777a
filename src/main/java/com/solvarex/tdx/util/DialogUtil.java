/*
 * Provides a confirm dialog that opens the phone dialer, and a click listener base class that
 * drops repeated taps.
 */
package com.solvarex.tdx.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

/**
 * 对话框工具
 */
public class DialogUtil {

	private DialogUtil() {
	}

	/**
	 * 拨打电话的确认对话框：确定后拨号 phone（打开拨号盘）并回调 listener
	 */
	public static void showSubmitAlertDlg(final Context context, String title, String message, final String phone,
			final IDialogUtilListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only opens the dialer with the number filled in, so no call
						// permission is needed. The listener runs as soon as startActivity
						// returns, not after a call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						context.startActivity(intent);
						if (listener != null) {
							listener.doOKListener();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 防止连续点击：两次点击间隔不足 MIN_CLICK_INTERVAL 毫秒时忽略后一次
	 */
	public static abstract class SingleClickListener implements View.OnClickListener {

		/**
		 * mLastClickTime is an instance field, so each listener instance keeps its own interval.
		 * Buttons with separate listeners do not block each other.
		 */
		private static final long MIN_CLICK_INTERVAL = 800;
		private long mLastClickTime;

		@Override
		public final void onClick(View v) {
			long now = SystemClock.elapsedRealtime();
			// The zero check lets the first tap through, and elapsedRealtime is unaffected by
			// wall-clock changes. For example, with taps at 1000, 1500 and 1900 ms, the second is
			// dropped. The third passes because it is 900 ms after the last accepted tap.
			if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_INTERVAL) {
				return;
			}
			mLastClickTime = now;
			onSingleClick(v);
		}

		public abstract void onSingleClick(View v);
	}
}
