/*
 * Resets a forgotten password in three server calls against one endpoint: send a code to the
 * phone, check the code, then post the new password. Each call goes through post, which wraps the
 * request object with the app's request metadata and sends it with a loading callback. A
 * successful check locks the phone field and reveals the password section. A successful reset
 * closes the screen.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.check.AppCheckVerificationCodeRequest;
import com.solvarex.tdx.entity.check.AppCheckVerificationCodeResponse;
import com.solvarex.tdx.entity.findpass.AppResetPasswordRequest;
import com.solvarex.tdx.entity.findpass.AppResetPasswordResponse;
import com.solvarex.tdx.entity.send.AppSendVerificationCodeRequest;
import com.solvarex.tdx.entity.send.AppSendVerificationCodeResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号 -> 发送验证码 -> 验证 -> 输入新密码 -> 重置
 */
public class ActivityFindPass extends BaseActivity {

	/**
	 * The same endpoint serves all three steps; the JSON key inside the body tells them apart.
	 */
	private static final String URL = "https://ssl2.booking.example/tops-openapi/service/flight/register";

	Activity mActivity = this;
	private EditText mEtPhone;
	private EditText mEtCode;
	private EditText mEtPassword;
	private EditText mEtPassword2;
	/**
	 * Password section; made visible only after the code check succeeds.
	 */
	private View mLayoutPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtPassword2 = (EditText) findViewById(R.id.et_password2);
		mLayoutPassword = findViewById(R.id.layout_password);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_get).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The only phone check is a length of exactly 11 characters; the content is not
				// validated.
				if (mEtPhone.getText().toString().length() != 11) {
					ToastUtils.show(mActivity, "请输入正确的手机号");
				} else {
					loadSend();
				}
			}
		});
		findViewById(R.id.tv_check).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(mEtCode.getText().toString())) {
					ToastUtils.show(mActivity, "请输入验证码");
				} else {
					loadCheck();
				}
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must match exactly, with no trimming, before the reset is sent.
				String password = mEtPassword.getText().toString();
				if (StringUtils.isEmpty(password)) {
					ToastUtils.show(mActivity, "请输入新密码");
				} else if (!password.equals(mEtPassword2.getText().toString())) {
					ToastUtils.show(mActivity, "两次输入的密码不一致");
				} else {
					loadReset(password);
				}
			}
		});
	}

	/**
	 * Builds {"requestMetaInfo":...,"<key>":<body>}, so key must be the request type name the
	 * server expects, for example "AppResetPasswordRequest".
	 */
	private void post(String key, Object body, RequestCallBackWithLoading<String> callBack) {
		String msg = "{\"requestMetaInfo\":" + gson.toJson(TdxApp.getInstance().getRequestMetaInfo())
				+ ",\"" + key + "\":" + gson.toJson(body) + "}";
		Log.e("找回密码请求：", msg);
		RequestParams rp = new RequestParams();
		try {
			// On an encoding failure the body stays unset and the request is still sent.
			rp.setBodyEntity(new StringEntity(msg, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, URL, rp, callBack);
	}

	final void loadSend() {
		post("AppSendVerificationCodeRequest",
				new AppSendVerificationCodeRequest(mEtPhone.getText().toString()),
				new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// Each response is unwrapped from the key matching its request type
							// before gson maps it.
							String data = new JSONObject(responseInfo.result).get("AppSendVerificationCodeResponse").toString();
							AppSendVerificationCodeResponse ar = gson.fromJson(data, AppSendVerificationCodeResponse.class);
							// Success here is the literal result "SUCCESS"; any other value shows
							// a generic failure toast.
							if (StringUtils.isEquals(ar.getResult(), "SUCCESS")) {
								ToastUtils.show(mActivity, "验证码已发送");
								mEtCode.requestFocus();
							} else {
								ToastUtils.show(mActivity, "验证码发送失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	final void loadCheck() {
		post("AppCheckVerificationCodeRequest",
				new AppCheckVerificationCodeRequest(mEtPhone.getText().toString(), mEtCode.getText().toString()),
				new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							String data = new JSONObject(responseInfo.result).get("AppCheckVerificationCodeResponse").toString();
							AppCheckVerificationCodeResponse ar = gson.fromJson(data, AppCheckVerificationCodeResponse.class);
							// Unlike the other two steps, check success is the Chinese result
							// text, and any other result text is shown to the user as is.
							if (StringUtils.isEquals(ar.getResult(), "验证成功")) {
								// 验证通过后手机号不可再改，显示新密码输入
								mEtPhone.setEnabled(false);
								mLayoutPassword.setVisibility(View.VISIBLE);
								mEtPassword.requestFocus();
							} else {
								ToastUtils.show(mActivity, ar.getResult());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	final void loadReset(String password) {
		post("AppResetPasswordRequest",
				new AppResetPasswordRequest(mEtPhone.getText().toString(), password),
				new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							String data = new JSONObject(responseInfo.result).get("AppResetPasswordResponse").toString();
							AppResetPasswordResponse ar = gson.fromJson(data, AppResetPasswordResponse.class);
							if (StringUtils.isEquals(ar.getResult(), "SUCCESS")) {
								ToastUtils.show(mActivity, "密码重置成功，请登录");
								// Closes the screen only when the reset reports SUCCESS; any other
								// result is shown and the user stays here.
								finish();
							} else {
								ToastUtils.show(mActivity, ar.getResult());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
