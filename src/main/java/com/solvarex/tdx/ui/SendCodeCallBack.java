/*
 * Handles the send-code reply. On a SUCCESS result it moves focus to the code field and starts the
 * activity's countdown, which locks the get-code button for sixty seconds. Any other result shows
 * a send-failure toast, and HTTP failures show a busy message.
 */
package com.solvarex.tdx.ui;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.solvarex.tdx.entity.send.AppSendVerificationCodeResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallBack extends RequestCallBackWithLoading<String> {
	final ActivityRegister activity;

	SendCodeCallBack(ActivityRegister activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		super.onFailure(e, msg);
		ToastUtils.show(activity.mActivity, "网络繁忙，稍后再试！");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		super.onSuccess(responseInfo);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(responseInfo.result);
			String data = jsonObject.get("AppSendVerificationCodeResponse")
					.toString();
			Log.e("发送验证码结果：", data);
			AppSendVerificationCodeResponse ar = activity.gson.fromJson(data,
					AppSendVerificationCodeResponse.class);
			if (StringUtils.isEquals(ar.getResult(),"SUCCESS")) {
				// Both focusable flags are set before requestFocus, which has no effect on a view
				// that cannot take focus.
				activity.mEtSend.setFocusable(true);
				activity.mEtSend.setFocusableInTouchMode(true);
				activity.mEtSend.requestFocus();
				// The countdown starts only on this path, so a failed send leaves get-code
				// clickable for another try.
				activity.time.start();
			} else {
				ToastUtils.show(activity.mActivity, "验证码发送失败，请稍后再试！");
			}
		} catch (JSONException e) {
			// A malformed reply is only printed. The countdown does not start, so get-code stays
			// clickable.
			e.printStackTrace();
		}
	}
}
