/*
 * Screen for entering a new passenger in the hotel flow: onCreate binds the form, lets the
 * passenger type and ID type be picked from string-array dialogs, and fills the birth date with
 * today. Pressing the OK view maps the chosen labels to codes in mType and mIdType, then
 * loadAddTraveller wraps the form and the app's request metadata into JSON and posts it to
 * Urls2.ADDTRAVELLER_URL. When the response holds a TravellerAddResponse key, the screen returns
 * RESULT_OK to its caller and closes.
 */
package com.solvarex.tdx.ui.hotel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.addtraveller.IdentityInfo;
import com.solvarex.tdx.entity.addtraveller.TravellerAddRequest;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.TimeUtils;
import com.solvarex.tdx.widget.DateSelectTextView;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店 添加乘客
 */
public class ActivityAddHotelPassenger extends BaseActivity {
	/**
	 * Kept so anonymous listeners can pass this activity as a Context without writing
	 * ActivityAddHotelPassenger.this.
	 */
	BaseActivity mActivity = this;
	private ImageView mImgBack;// 返回
	private EditText etName;// 姓名
	TextView mTvType;// 乘客类型
	TextView mTvIdType;// 证件类型
	private EditText mEtIDNum;// 证件号码
	private EditText etPhone;// 手机号码
	private DateSelectTextView mEtDate;// 出生日期
	private RelativeLayout mLayoutType;
	private RelativeLayout mLayoutID;
	private TextView mTvOK;// 确定
	/**
	 * Wire codes set by the OK handler; they start null and keep their last value when the shown
	 * label matches none of the known ones.
	 */
	String mType;
	String mIdType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addpassenger);
		mImgBack = (ImageView) findViewById(R.id.imgRight);
		mImgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing without setResult gives the caller Android's default RESULT_CANCELED.
				finish();
			}
		});

		etName = (EditText) findViewById(R.id.et_new_passenger_name);
		mTvType = (TextView) findViewById(R.id.et_new_passenger_type);
		mTvIdType = (TextView) findViewById(R.id.et_new_passenger_pai_type);
		mEtIDNum = (EditText) findViewById(R.id.et_new_passenger_pai_number);
		etPhone = (EditText) findViewById(R.id.et_new_passenger_phone);
		mEtDate = (DateSelectTextView) findViewById(R.id.et_new_passenger_date);
		mTvOK = (TextView) findViewById(R.id.tv_hotel_int_order_OK);
		mLayoutType = (RelativeLayout) findViewById(R.id.RlatativeLayout_more_order_tel);
		mLayoutID = (RelativeLayout) findViewById(R.id.RlatativeLayout_more_order_contents);

		mLayoutType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] stringArray = getResources().getStringArray(
						R.array.passenger_style);
				new AlertDialog.Builder(mActivity)
						.setTitle("请选择乘客类型：")
						.setItems(stringArray,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Choosing an item also dismisses the list dialog, so only
										// the label text changes here; the code mapping happens
										// later, on OK.
										mTvType.setText(stringArray[which]);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		});

		mLayoutID.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] stringArray = getResources().getStringArray(
						R.array.order_blow_chengji_pai);
				new AlertDialog.Builder(mActivity)
						.setTitle("请选择证件类型：")
						.setItems(stringArray,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										mTvIdType.setText(stringArray[which]);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		});

		// 设置默认的出生日期
		Date dateN = new Date();
		// The birth date field starts as today's date in TimeUtils.DATE_FORMAT_DATE, so a request
		// always carries a date string even if the user never opens the picker.
		String sDateN = TimeUtils.DATE_FORMAT_DATE.format(dateN);
		mEtDate.setText(sDateN);

		mTvOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sType = mTvType.getText().toString();
				// Label to code mapping: 成人 becomes ADU, 儿童 becomes CHD, 婴儿 becomes INF; any other
				// text leaves mType unchanged.
				if (StringUtils.isEquals("成人", sType)) {
					mType = "ADU";
				} else if (StringUtils.isEquals("儿童", sType)) {
					mType = "CHD";
				} else if (StringUtils.isEquals("婴儿", sType)) {
					mType = "INF";
				}
				String sID = mTvIdType.getText().toString();
				// 身份证 becomes NI, 护照 becomes PP, 其他 becomes ID; any other text leaves mIdType
				// unchanged.
				if (StringUtils.isEquals("身份证", sID)) {
					mIdType = "NI";
				} else if (StringUtils.isEquals("护照", sID)) {
					mIdType = "PP";
				} else if (StringUtils.isEquals("其他", sID)) {
					mIdType = "ID";
				}
				// Sent with no local check, so empty name, phone or ID number fields are posted as
				// empty strings.
				loadAddTraveller();
			}
		});
	}

	/**
	 * 向后台发送添加一个乘客的请求
	 */
	final void loadAddTraveller() {
		// Serialises the shared request metadata from the application object; it becomes the first
		// member of the wrapper JSON.
		String sRequestMetaInfo = gson.toJson(TdxApp.getInstance()
				.getRequestMetaInfo());
		// The name, birth date and phone are read as text at send time, with the ID number and the
		// two type codes packed into an IdentityInfo.
		TravellerAddRequest traveller = new TravellerAddRequest(mType,
				etName.getText().toString(), null, mEtDate.getText()
						.toString(), etPhone.getText().toString(), null,
				new IdentityInfo(mIdType, mEtIDNum.getText().toString(), null));

		String sTravellerAddRequest = gson.toJson(traveller);
		// Built by concatenation of two already-serialised objects, giving
		// {"requestMetaInfo":{...},"TravellerAddRequest":{...}}; the key names are case-sensitive
		// and must match what the endpoint expects.
		String requestJson = "{\"requestMetaInfo\":" + sRequestMetaInfo
				+ ",\"TravellerAddRequest\":" + sTravellerAddRequest + "}";
		Log.e("添加乘客请求：", requestJson);
		RequestParams requestParams = new RequestParams();
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below should not
			// run; if it did, the request would go out with no body.
			StringEntity stringEntity = new StringEntity(requestJson, "utf-8");
			requestParams.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		// A new HttpUtils per call sends the POST; RequestCallBackWithLoading is given the
		// activity so the superclass callbacks can run before this code.
		httpUtils
				.send(HttpMethod.POST, Urls2.ADDTRAVELLER_URL, requestParams,
						new RequestCallBackWithLoading<String>(mActivity) {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								try {
									// get throws JSONException when TravellerAddResponse is
									// missing, so a reply without it skips setResult and finish
									// and only prints the stack trace, leaving the form open.
									JSONObject json = new JSONObject(responseInfo.result);
									json.get("TravellerAddResponse").toString();
									Intent intent = new Intent(mActivity,ActivityHotelChoosePassenger.class);
									// The caller receives RESULT_OK with an intent carrying no
									// extras, so it learns only that a passenger was added, not
									// which one.
									setResult(RESULT_OK, intent);
									finish();
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								
							}
						});
	}
}
