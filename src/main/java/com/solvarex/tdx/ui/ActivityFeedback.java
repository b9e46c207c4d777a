/*
 * Shows a feedback form whose name, email and phone fields are prefilled from the login data held
 * by TdxApp, and posts the entered feedback as JSON to a remote service. Picking a spinner item
 * stores a category code in mType, and a click on the submit view checks the feedback text before
 * calling submitFeedback. submitFeedback reads mType and the field contents, sends the request,
 * and on a "SUCCESS" status shows a toast and closes the screen.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.AppUserInfoResponse;
import com.solvarex.tdx.entity.UserLoginResponse;
import com.solvarex.tdx.entity.feedback.AppFeedbackAdviceRequest;
import com.solvarex.tdx.entity.feedback.AppFeedbackAdviceResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFeedback extends BaseActivity implements OnClickListener{

	private Spinner mSpinner;
	private EditText mEditText,mEtphone,mEtname,mEtmail;
	private TextView mSubmit;
	private ImageView mBack;

	/**
	 * Category code written by the spinner listener and read by submitFeedback; it stays null
	 * until a label matching one of the five known values is selected.
	 */
	String mType;
	String mFeedBack;
	Activity mActivity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UserLoginResponse mLoginResponse = TdxApp.getInstance()
				.getUserLoginResponse();
		AppUserInfoResponse mUserInfoResponse = mLoginResponse
				.getAppUserInfoResponse();
		mSpinner = (Spinner) findViewById(R.id.spinner_yijian);
		mEditText = (EditText) findViewById(R.id.et_yijian);
		mEtname = (EditText) findViewById(R.id.et_name);
		// The name field is left blank when the stored login username equals TdxApp.loginName; any
		// other username is copied into it.
		if (StringUtils.isEquals(TdxApp.getInstance().getLoginUsername(), TdxApp.loginName)) {
			mEtname.setText("");
		}else{
			mEtname.setText(TdxApp.getInstance().getLoginUsername());
		}
		
		mEtmail = (EditText) findViewById(R.id.et_mail);
		// Email is filled only when the login response carries user info; phone is filled only
		// when the contact mobile is non-empty.
		if (mUserInfoResponse == null) {
			mEtmail.setText("");
		} else {
			mEtmail.setText(mUserInfoResponse.getContactUserEmail());
		}
		mEtphone = (EditText) findViewById(R.id.et_phone);
		if (StringUtils.isEmpty(mLoginResponse.getContactMobile())) {
			mEtphone.setText("");
		} else {
			mEtphone.setText(mLoginResponse.getContactMobile());
		}

		mSubmit = (TextView) findViewById(R.id.btn_submit);
		// Items come from R.array.business. The closed spinner uses simple_spinner_item, while
		// each dropdown row inflates a fresh item_spinner view, without reusing convertView, and
		// shows the item text in tv_label.
		CharSequence[] array = getResources().getTextArray(R.array.business);
		final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, R.layout.simple_spinner_item, array) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.item_spinner,
						parent, false);
				((TextView) view.findViewById(R.id.tv_label))
						.setText(getItem(position));
				return view;
			}
		};
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The code is chosen by exact label text, so selecting "保险" sets mType to "03". A
				// label that matches none of the five leaves mType at its previous value.
				if (adapter.getItem(position).toString().equals("客服")) {
					mType = "01";
				}
				if (adapter.getItem(position).toString().equals("技术")) {
					mType = "02";
				}
				if (adapter.getItem(position).toString().equals("保险")) {
					mType = "03";
				}
				if (adapter.getItem(position).toString().equals("支付")) {
					mType = "04";
				}
				if (adapter.getItem(position).toString().equals("团建")) {
					mType = "05";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only the feedback text is required; an empty one shows a toast and sends nothing. Name,
		// email and phone may be empty.
		if (StringUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(mActivity, "意见不能为空！");
		} else {
			submitFeedback();
		}

	}

	private void submitFeedback() {

		String meta = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());

		AppFeedbackAdviceRequest mAppFeedbackAdviceRequest = new AppFeedbackAdviceRequest(
				mType, mEtname.getText().toString(),
				mEtmail.getText().toString(), mEtphone.getText().toString(),
				mEditText.getText().toString());

		// The body is assembled by hand as one object with two keys, requestMetaInfo and
		// AppFeedbackAdviceRequest, each holding gson output.
		String body = "{\"requestMetaInfo\":" + meta
				+ ",\"AppFeedbackAdviceRequest\":"
				+ gson.toJson(mAppFeedbackAdviceRequest) + "}";

		Log.e("request: ", body);

		RequestParams mParams = new RequestParams();
		try {
			// UTF-8 keeps non-ASCII feedback text intact. If the entity cannot be created, the
			// request is still sent without a body.
			mParams.setBodyEntity(new StringEntity(body, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://ssl2.feedback-host.example/tops-openapi/service/flight/domestic", mParams,
				new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						JSONObject jsonObject;
						try {
							// The reply must contain an AppFeedbackAdviceResponse key. Its value
							// is turned back into a string for gson, and a missing key or invalid
							// JSON falls to the catch, which shows the failure toast.
							jsonObject = new JSONObject(responseInfo.result);
							String responsejson = jsonObject.get(
									"AppFeedbackAdviceResponse").toString();
							AppFeedbackAdviceResponse response = gson.fromJson(
									responsejson,
									AppFeedbackAdviceResponse.class);
							// Only an exact "SUCCESS" status counts as success. finish() runs
							// before the toast, which still shows through mActivity.
							if (StringUtils.isEquals("SUCCESS",
									response.getFeedbackAdviceStatus())) {
								mFeedBack = "提交成功！";
								finish();
							} else {
								mFeedBack = "提交失败！";
							}
							ToastUtils.show(mActivity, mFeedBack);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.show(mActivity, "提交失败！");
						}
					}
				});

	}
}
