/*
 * Handles the reply to the code check. It unwraps the object under
 * AppCheckVerificationCodeResponse and maps it with the activity's Gson. On the success text it
 * closes the register screen and opens ActivityRegisterDetail, passing the phone number under the
 * key phone; any other result text is toasted as is. HTTP failures show a busy message.
 */
package com.solvarex.tdx.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.solvarex.tdx.entity.check.AppCheckVerificationCodeResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CheckCodeCallBack extends RequestCallBackWithLoading<String> {
	final ActivityRegister activity;

	CheckCodeCallBack(ActivityRegister activity, Context context) {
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
			// get throws JSONException if the key is absent; the catch below only prints it.
			String data = jsonObject.get("AppCheckVerificationCodeResponse")
					.toString();
			Log.e("验证码验证结果：", data);
			AppCheckVerificationCodeResponse ar = activity.gson.fromJson(data,
					AppCheckVerificationCodeResponse.class);
			if (StringUtils.isEquals(ar.getResult(), "验证成功")) {
				// finish only schedules the close, so the phone field can still be read below.
				activity.finish();
				Bundle extras = new Bundle();
				extras.putString("phone", activity.mEtPhone.getText().toString());
				CommonUtils.openActivity(activity.mActivity,
						ActivityRegisterDetail.class, extras);
			} else {
				ToastUtils.show(activity.mActivity, ar.getResult());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
