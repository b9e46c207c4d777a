/*
 * Second registration step, for a phone number received in the intent. submit() checks the fields
 * in order: username non-empty after trim, password non-empty, repeat equal to password, and
 * contact non-empty; the first failure shows a toast and stops. Company is optional.
 * loadRegister() POSTs an AppRegisterRequest. A result of "SUCCESS" opens the login screen with
 * the new name, and any other result is shown to the user as the message.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.register.AppRegisterRequest;
import com.solvarex.tdx.entity.register.AppRegisterResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步：手机号已验证（extra "phone"），填写登录名、密码、联系人、公司后提交；
 * 成功后打开登录页并带上新登录名（extra "name"）。
 */
public class ActivityRegisterDetail extends BaseActivity {

	Activity mActivity = this;
	/**
	 * Comes from the intent; it is shown and sent with the request but cannot be edited on this
	 * screen.
	 */
	private String mPhone;
	private EditText mEtUserName;
	private EditText mEtPassword;
	private EditText mEtPassword2;
	private EditText mEtContact;
	private EditText mEtCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_detail);
		mPhone = getIntent().getStringExtra("phone");
		((TextView) findViewById(R.id.tv_phone)).setText(mPhone);
		mEtUserName = (EditText) findViewById(R.id.et_username);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtPassword2 = (EditText) findViewById(R.id.et_password2);
		mEtContact = (EditText) findViewById(R.id.et_contact);
		mEtCompany = (EditText) findViewById(R.id.et_company);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_xieyi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openActivity(mActivity, ActivityXieyi.class);
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	final void submit() {
		String userName = mEtUserName.getText().toString().trim();
		// The password is not trimmed, so leading and trailing spaces are part of it.
		String password = mEtPassword.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			ToastUtils.show(mActivity, "请输入用户名");
		} else if (StringUtils.isEmpty(password)) {
			ToastUtils.show(mActivity, "请输入密码");
		} else if (!password.equals(mEtPassword2.getText().toString())) {
			ToastUtils.show(mActivity, "两次输入的密码不一致");
		} else if (StringUtils.isEmpty(mEtContact.getText().toString().trim())) {
			ToastUtils.show(mActivity, "请输入联系人");
		} else {
			loadRegister(userName, password);
		}
	}

	/**
	 * userName is final because the success callback passes it on to the login screen.
	 */
	final void loadRegister(final String userName, String password) {
		String request = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		AppRegisterRequest registerRequest = new AppRegisterRequest(mPhone, userName, password,
				mEtContact.getText().toString().trim(), mEtCompany.getText().toString().trim());
		// Body shape: {"requestMetaInfo":<meta>,"AppRegisterRequest":<request>}; the company is
		// sent trimmed, even when empty.
		String msg = "{\"requestMetaInfo\":" + request
				+ ",\"AppRegisterRequest\":" + gson.toJson(registerRequest) + "}";
		Log.e("注册请求：", msg);
		RequestParams rp = new RequestParams();
		try {
			rp.setBodyEntity(new StringEntity(msg, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://ssl2.booking.example/tops-openapi/service/flight/register",
				rp, new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// A response without the AppRegisterResponse key throws JSONException,
							// which is caught, and nothing is shown.
							String data = new JSONObject(responseInfo.result).get("AppRegisterResponse").toString();
							AppRegisterResponse ar = gson.fromJson(data, AppRegisterResponse.class);
							// Only the exact string SUCCESS counts; any other result text is
							// displayed as the error.
							if (StringUtils.isEquals(ar.getResult(), "SUCCESS")) {
								ToastUtils.show(mActivity, "注册成功，请登录");
								// 登录页可能还在栈中（登录 -> 注册），CLEAR_TOP 让它带着新登录名重新打开
								Intent intent = new Intent(mActivity, ActivityLogin.class);
								intent.putExtra("name", userName);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								// Closes this screen even when the login screen was not below it
								// in the stack.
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
