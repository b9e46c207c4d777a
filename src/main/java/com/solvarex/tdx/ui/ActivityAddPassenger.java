/*
 * Form for adding a traveller: type, name, certificate type and number, birth date and phone.
 * Tapping the type or certificate row opens a chooser that fills that TextView. Tapping OK maps
 * the chosen labels to codes, then runs the validation checks in order. The first failure shows a
 * toast and stops. If every check passes, loadAddTraveller posts the request. A response
 * containing TravellerAddResponse finishes the screen with RESULT_OK; otherwise the server's
 * reason is shown.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.addtraveller.IdentityInfo;
import com.solvarex.tdx.entity.addtraveller.TravellerAddRequest;
import com.solvarex.tdx.entity.guojiorderdetail.AddguojiPassenger;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.TimeUtils;
import com.solvarex.tdx.util.ToastUtils;
import com.solvarex.tdx.widget.DateSelectTextView;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddPassenger extends BaseActivity implements
		View.OnClickListener {
	BaseActivity mActivity = this;
	private ImageView mImgBack;
	private TextView mTvOK;
	private EditText etName, etPhone;
	TextView mEtmType, mEtID;
	EditText mEtIDNum;
	DateSelectTextView mEtDate;
	private RelativeLayout mLayoutmType, mLayoutID;
	private String ID, mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_passanger);
		mImgBack = (ImageView) findViewById(R.id.back);
		etName = (EditText) findViewById(R.id.et_name);
		mEtmType = (TextView) findViewById(R.id.et_type);
		mEtID = (TextView) findViewById(R.id.et_id);
		mEtIDNum = (EditText) findViewById(R.id.et_idnum);
		etPhone = (EditText) findViewById(R.id.et_phone);
		mEtDate = (DateSelectTextView) findViewById(R.id.et_date);
		mTvOK = (TextView) findViewById(R.id.tv_ok);
		mLayoutmType = (RelativeLayout) findViewById(R.id.layout_type);
		mLayoutID = (RelativeLayout) findViewById(R.id.layout_id);
		// The end year is read once, when the screen is created, and caps the date picker at the
		// current year.
		mEtDate.setEndYear(Calendar.getInstance().get(Calendar.YEAR));
		initListener();
	}

	private void initListener() {
		mImgBack.setOnClickListener(this);
		mLayoutmType.setOnClickListener(this);
		mLayoutID.setOnClickListener(this);
		mTvOK.setOnClickListener(this);
		mEtIDNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mEtDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * mType and ID are the codes set in the OK click branch just before this call. The unused
	 * request fields are passed as null.
	 */
	private void loadAddTraveller() {
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());

		final TravellerAddRequest request = new TravellerAddRequest(mType,
				etName.getText().toString(), null, mEtDate.getText().toString(),
				etPhone.getText().toString(), null, new IdentityInfo(ID,
						mEtIDNum.getText().toString(), null));
		String requestJson = gson.toJson(request);

		// The body has the shape {"requestMetaInfo":{...},"TravellerAddRequest":{...}}.
		String body = "{\"requestMetaInfo\":" + requestMetaInfo + ","
				+ "\"TravellerAddRequest\":" + requestJson + "}";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(body, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The parent callback shows the loading dialog and, on failure, the retry toast.
		http.send(HttpRequest.HttpMethod.POST, "https://ssl2.booking.example/tops-openapi/service/flight/basic", params,
				new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// This only checks that the response has the key
							// "TravellerAddResponse". If it is missing, the screen stays open and
							// the server's reason is shown.
							if (!json.has("TravellerAddResponse")) {
								// If responseMetaInfo is missing, getJSONObject throws. The catch
								// below only prints the trace, and the screen stays open with no
								// message.
								ToastUtils.show(mActivity, json.getJSONObject("responseMetaInfo").optString("reason"));
								return;
							}
							// RESULT_OK tells the caller that a passenger was added.
							setResult(RESULT_OK);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_type:
			TextView type = (TextView) mLayoutmType
					.findViewById(R.id.et_type);
			AddguojiPassenger.showType(type, mActivity);
			break;
		case R.id.layout_id:
			TextView id = (TextView) mLayoutID.findViewById(R.id.et_id);
			AddguojiPassenger.showCertification(id, mActivity);
			break;
		case R.id.tv_ok:
			// The three type labels map to ADU, CHD and INF. Text matching none of them leaves
			// mType at its previous value, which is null before the first match.
			String typeText = mEtmType.getText().toString();
			if (StringUtils.isEquals("成人", typeText)) {
				mType = "ADU";
			} else if (StringUtils.isEquals("儿童", typeText)) {
				mType = "CHD";
			} else if (StringUtils.isEquals("婴儿", typeText)) {
				mType = "INF";
			}
			String certText = mEtID.getText().toString();
			// The certificate labels map to NI, PP and ID the same way. Unmatched text keeps the
			// previous ID.
			if (StringUtils.isEquals("身份证", certText)) {
				ID = "NI";
			} else if (StringUtils.isEquals("护照", certText)) {
				ID = "PP";
			} else if (StringUtils.isEquals("其他", certText)) {
				ID = "ID";
			}

			// Each check ends with break, so at most one error toast appears per tap and the
			// request is sent only after every check passes.
			if (AddguojiPassenger.isOneNull(mEtmType, etName, mEtDate, etPhone,
					mEtIDNum, mEtID)) {
				ToastUtils.show(mActivity, "请填全信息");
				break;
			}

			if (AddguojiPassenger.isSpace(mEtmType, etName, mEtDate, etPhone,
					mEtIDNum, mEtID)) {
				ToastUtils.show(mActivity, "输入信息有空格，请再检查");
				break;
			}

			// The name passes if it is all CJK unified ideographs, or Latin letters, a slash, then
			// a letter followed by more text. For example, "ZHANG/SAN" passes the second pattern,
			// while "Zhang San" fails both because it has no slash.
			if (!etName.getText().toString().matches("^[\\u4e00-\\u9fa5]+$")
					&& !etName.getText().toString()
							.matches("([a-zA-Z])+/([a-zA-Z])([a-zA-Z]|\\s|.)*")) {
				ToastUtils.show(mActivity, "请填写正确姓名");
				break;
			}

			// Only the national ID type gets these checks. A 15-digit number uses getDateFromOldID
			// and an 18-digit one uses getDateFromID. The derived date must compare as 0 against
			// the entered birth date, and any other result is rejected. Passports and other
			// certificates skip this block.
			int length = mEtIDNum.getText().toString().length();
			if (StringUtils.isEquals("身份证", certText)) {
				if (length != 18 && length != 15) {
					ToastUtils.show(mActivity, "身份证号码位数只能为15位或18位");
					break;
				}
				String date = "";
				if (length == 18) {
					date = AddguojiPassenger.getDateFromID(mEtIDNum);
				} else {
					date = AddguojiPassenger.getDateFromOldID(mEtIDNum);
				}
				int dateComparison = TimeUtils.compareDate(date, mEtDate.getText()
						.toString());

				if (dateComparison != 0) {
					ToastUtils.show(mActivity, "请填写正确的身份证号码或出生日期");
					break;
				}
			}

			// A 10-digit number fails here with the length message, before matcherPhone checks the
			// pattern.
			if (etPhone.getText().toString().length() != 11) {
				ToastUtils.show(mActivity, "手机号码必须为11位，请填写正确手机号码");
				break;
			}

			if (!AddguojiPassenger.matcherPhone(etPhone.getText().toString())) {
				ToastUtils.show(mActivity, "不是合法手机号码，请重新填写");
				break;
			}
			loadAddTraveller();
			break;
		}
	}
}
