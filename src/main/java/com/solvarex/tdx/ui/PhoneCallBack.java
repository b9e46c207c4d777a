/*
 * Handles the mobile-number check and chooses the next step. A "can register" result chains to
 * loadSend. An "already registered" result shows a dialog that offers to go to ActivityLogin. Any
 * other result text is toasted as is. HTTP failures and JSON parse failures both show the same
 * busy message.
 */
package com.solvarex.tdx.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.phone.AppVerifyMobileNumberResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneCallBack extends RequestCallBackWithLoading<String> {
	final ActivityRegister activity;

	PhoneCallBack(ActivityRegister activity, Context context) {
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
			String data = jsonObject.get("AppVerifyMobileNumberResponse")
					.toString();
			Log.e("手机返回结果：", data);
			AppVerifyMobileNumberResponse ar = activity.gson.fromJson(data,
					AppVerifyMobileNumberResponse.class);
			// Exact text comparison with the server's result, so any change in wording falls
			// through to the final toast.
			if (StringUtils.isEquals(ar.getResult(),"该手机号可以注册")) {
				activity.loadSend();
			} else if (StringUtils.isEquals(ar.getResult(),
					"该手机号已注册，请更换手机号")) {
				View dv = LayoutInflater.from(activity.mActivity).inflate(
						R.layout.dialog_repeat, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity.mActivity);
				// The back key and taps outside do not close the dialog; the user must pick one of
				// its two buttons.
				builder.setCancelable(false);
				builder.setView(dv);
				builder.setPositiveButton("去登录", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtils.openActivity(activity.mActivity, ActivityLogin.class);
						// Finishing after opening login takes the register screen off the back
						// stack.
						activity.finish();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					// Does nothing extra; the dialog closes on the button press and the user stays
					// on the register screen.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			} else {
				ToastUtils.show(activity.mActivity, ar.getResult());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.show(activity.mActivity, "网络繁忙，稍后再试！");
		}
	}
}
