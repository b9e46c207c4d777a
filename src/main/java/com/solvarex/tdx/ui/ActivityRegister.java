/*
 * Runs a phone-number sign-up screen. Tapping get-code checks the number locally, then posts it
 * through loadPhone. PhoneCallBack continues with loadSend, and SendCodeCallBack focuses the code
 * field and starts the countdown in time. The code-field watcher and the agreement toggle share
 * mIsSelect and mCodeEntered to decide whether OK is clickable; OK posts loadCheck, whose
 * CheckCodeCallBack moves on to the detail screen. The three callbacks reach back into this
 * activity's package-private fields, such as mEtPhone, mEtSend, time, mActivity and gson.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.CustomTextWatcher;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.check.AppCheckVerificationCodeRequest;
import com.solvarex.tdx.entity.phone.AppVerifyMobileNumberRequest;
import com.solvarex.tdx.entity.send.AppSendVerificationCodeRequest;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;

public class ActivityRegister extends BaseActivity {
	ImageView mImgSelect;
	EditText mEtSend;
	/**
	 * Sixty-second countdown with one-second ticks. It is started only by SendCodeCallBack after a
	 * code was sent successfully.
	 */
	TimeCount time;
	TextView mTvOK;
	EditText mEtPhone;
	private TextView mTvGet;
	Activity mActivity = this;
	private ImageView mImgDelete;
	private TextView mTvXieyi;
	/**
	 * Agreement checkbox state. It starts checked, so at first OK depends only on the code field.
	 */
	boolean mIsSelect = true;
	/**
	 * True while the code field holds exactly six digits. It is kept so that re-checking the
	 * agreement can restore OK without re-reading the field.
	 */
	boolean mCodeEntered = false;
	private ImageView mImgBack;

	/**
	 * Locks the get-code button while the countdown runs and unlocks it when the countdown ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// onFinish is the only place the get-code button becomes clickable again after a send.
			mTvGet.setText("获取验证码");
			mTvGet.setBackgroundColor(getResources().getColor(R.color.white));
			mTvGet.setClickable(true);
			mTvGet.setTextColor(getResources().getColor(R.color.green));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The disabled look and the click lock are set again on every tick, so the button
			// stays locked for the whole countdown.
			mTvGet.setTextColor(getResources().getColor(R.color.name_bg));
			mTvGet.setBackgroundColor(getResources().getColor(R.color.tvbackground));
			mTvGet.setClickable(false);
			// Integer division truncates; for example, 59400 ms left gives 59400 / 1000 = 59, so
			// the label shows 59 seconds.
			mTvGet.setText(millisUntilFinished / 1000 + "S后重发");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		mTvXieyi = (TextView) findViewById(R.id.tv_xieyi);
		mTvXieyi.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CommonUtils.openActivity(mActivity, ActivityXieyi.class);
			}
		});
		
		mImgBack = (ImageView) findViewById(R.id.back);
		mImgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mEtPhone = (EditText) findViewById(R.id.et_phone);
		time = new TimeCount(60000, 1000);
		mTvGet = (TextView) findViewById(R.id.tv_get);
		mTvGet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mEtPhone.getText().toString();
				// Only emptiness and length are checked here. A 10-digit entry such as 1380013800
				// gets the second toast, and anything 11 characters long goes to the server.
				if (phone.equals("")) {
					ToastUtils.show(mActivity, "请输入手机号");
				} else if (phone.length() != 11) {
					ToastUtils.show(mActivity, "请输入正确的手机号");
				} else {
					// Sending a code is not done here; it happens only after PhoneCallBack accepts
					// the number.
					loadPhone();
				}
			}
		});
		mTvOK = (TextView) findViewById(R.id.tv_ok);
		mTvOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCheck();
			}
		});
		// OK starts disabled until the watcher sees a six-digit code.
		mTvOK.setClickable(false);
		mEtSend = (EditText) findViewById(R.id.et_send);
		mEtSend.addTextChangedListener(new CustomTextWatcher() {
			public void afterTextChanged(Editable s) {
				// The pattern is anchored at both ends, so 12345, 1234567 or any non-digit leaves
				// OK disabled.
				Pattern p = Pattern.compile("^\\d{6}$");
				Matcher codeMatcher = p.matcher(mEtSend.getText()
						.toString());
				if (codeMatcher.matches()) {
					mCodeEntered = true;
					// OK stays disabled while the agreement is unchecked
					mTvOK.setClickable(mIsSelect);
					mTvOK.setBackgroundResource(mIsSelect ? R.drawable.button_blue
							: R.drawable.button_gray);
				} else {
					mCodeEntered = false;
					mTvOK.setClickable(false);
					mTvOK.setBackgroundResource(R.drawable.button_gray);
				}
			}
		});
		mImgSelect = (ImageView) findViewById(R.id.img_select);
		mImgSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After each toggle, OK ends up clickable only when the agreement is checked and
				// mCodeEntered is true.
				mIsSelect = !mIsSelect;
				if (mIsSelect) {
					mImgSelect
							.setBackgroundResource(R.drawable.xuanzhongyuanjiaojuxing);
					if (mCodeEntered) {
						mTvOK.setClickable(true);
						mTvOK.setBackgroundResource(R.drawable.button_blue);
					} else {
						mTvOK.setClickable(false);
						mTvOK.setBackgroundResource(R.drawable.button_gray);
					}
				} else {
					mImgSelect
							.setBackgroundResource(R.drawable.weixuanjuanjiaojuxing);
					mTvOK.setClickable(false);
					mTvOK.setBackgroundResource(R.drawable.button_gray);
				}
			}
		});
	}

	/**
	 * Builds the body by string concatenation: a JSON object whose requestMetaInfo key holds the
	 * app's meta info as Gson JSON, and whose second key names the request type and holds its
	 * payload. All three load methods post to the same endpoint and differ only in that second key
	 * and payload.
	 */
	final void loadPhone() {
		String request = gson.toJson(TdxApp.getInstance()
				.getRequestMetaInfo());
		AppVerifyMobileNumberRequest phoneRequest = new AppVerifyMobileNumberRequest(
				mEtPhone.getText().toString());
		String msg = "{\"requestMetaInfo\":" + request
				+ ",\"AppVerifyMobileNumberRequest\":" + gson.toJson(phoneRequest) + "}";
		Log.e("手机请求：", msg);
		RequestParams rp = new RequestParams();
		// The encoding is given by name, so the checked exception must be caught even though UTF-8
		// is always available.
		try {
			rp.setBodyEntity(new StringEntity(msg, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				"https://ssl2.booking.example/tops-openapi/service/flight/register",
				rp, new PhoneCallBack(ActivityRegister.this, mActivity));
	}

	/**
	 * Called only from PhoneCallBack, never directly from a click, so a code is requested only for
	 * a number the server accepted.
	 */
	final void loadSend() {
		String request = gson.toJson(TdxApp.getInstance()
				.getRequestMetaInfo());
		AppSendVerificationCodeRequest sendRequest = new AppSendVerificationCodeRequest(
				mEtPhone.getText().toString());
		String msg = "{\"requestMetaInfo\":" + request
				+ ",\"AppSendVerificationCodeRequest\":" + gson.toJson(sendRequest) + "}";
		Log.e("发送验证码请求：", msg);
		RequestParams rp = new RequestParams();
		try {
			rp.setBodyEntity(new StringEntity(msg, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				"https://ssl2.booking.example/tops-openapi/service/flight/register",
				rp, new SendCodeCallBack(ActivityRegister.this, mActivity));
	}

	/**
	 * Reads both fields when the request is sent, so the number sent is whatever is in the phone
	 * field now, not necessarily the one the code was sent to.
	 */
	final void loadCheck() {
		String request = gson.toJson(TdxApp.getInstance()
				.getRequestMetaInfo());
		AppCheckVerificationCodeRequest checkRequest = new AppCheckVerificationCodeRequest(
				mEtPhone.getText().toString(), mEtSend.getText().toString());
		String msg = "{\"requestMetaInfo\":" + request
				+ ",\"AppCheckVerificationCodeRequest\":" + gson.toJson(checkRequest) + "}";
		RequestParams rp = new RequestParams();
		try {
			rp.setBodyEntity(new StringEntity(msg, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(
				HttpMethod.POST,
				"https://ssl2.booking.example/tops-openapi/service/flight/register",
				rp, new CheckCodeCallBack(ActivityRegister.this, mActivity));
	}
}
