/*
 * Insurance order screen: it shows the product passed in the intent, collects a flight number and
 * date plus one or more insured persons, then posts an InsureOrderCreateRequest and opens
 * ActivityBaoxianDetail with the new order id. addInsured appends the form's person to
 * mInsuredInfos and clears the fields; the submit button calls addInsured once more and then
 * createOrder, so that list is the state the two methods share. The body wraps the request
 * metadata and the order under fixed keys and goes to Urls2.BAOXIAN_URL.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.baoxian.InsureOrderCreateRequest;
import com.solvarex.tdx.entity.baoxian.InsureOrderCreateResponse;
import com.solvarex.tdx.entity.baoxian.InsureProd;
import com.solvarex.tdx.entity.baoxiandetail.InsuredInfo;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.TimeUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险下单：显示所选产品，填写航班和被保险人后提交，成功后进入保单详情（可支付）
 */
public class ActivityBaoxianOrder extends BaseActivity {

	/**
	 * TYPE_NAMES and TYPE_CODES are parallel arrays indexed by the spinner position, e.g. position
	 * 1 shows 儿童 and sends CHD; keep both the same length and order.
	 */
	private static final String[] TYPE_NAMES = { "成人", "儿童", "婴儿" };
	private static final String[] TYPE_CODES = { "ADU", "CHD", "INF" };
	/**
	 * The same pairing for documents: position 2 shows 军官证 and sends MILITARY.
	 */
	private static final String[] ID_TYPE_NAMES = { "身份证", "护照", "军官证" };
	private static final String[] ID_TYPE_CODES = { "IDENTIFY", "PASSPORT", "MILITARY" };

	/**
	 * Held so the anonymous listeners and callbacks can reach the activity, where this would mean
	 * the listener.
	 */
	Activity mActivity = this;
	InsureProd mInsureProd;
	List<InsuredInfo> mInsuredInfos = new ArrayList<InsuredInfo>();

	private EditText mEtFlightNo;
	private EditText mEtFlightDate;
	private EditText mEtName;
	private Spinner mSpType;
	private Spinner mSpIdType;
	private EditText mEtIdNumber;
	private EditText mEtPhone;
	private EditText mEtBirthday;
	private TextView mTvInsuredList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxian_order);

		// The caller must put an InsureProd under the extra insureProdList; the lines below
		// dereference it straight away.
		mInsureProd = (InsureProd) getIntent().getSerializableExtra("insureProdList");

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_prod_name)).setText(mInsureProd.getProdName());
		((TextView) findViewById(R.id.tv_prod_info)).setText(mInsureProd.getCompanyName() + "  保额￥"
				+ mInsureProd.getInsuranceAmount() + "  " + mInsureProd.getTerm() + "天");
		((TextView) findViewById(R.id.tv_prod_price)).setText("￥" + mInsureProd.getPrice() + "/人");

		mEtFlightNo = (EditText) findViewById(R.id.et_flight_no);
		mEtFlightDate = (EditText) findViewById(R.id.et_flight_date);
		// Defaults to today in TimeUtils.DATE_FORMAT_DATE form; whatever the user types instead is
		// sent as typed after trimming.
		mEtFlightDate.setText(TimeUtils.DATE_FORMAT_DATE.format(new Date()));
		mEtName = (EditText) findViewById(R.id.et_name);
		mSpType = (Spinner) findViewById(R.id.sp_type);
		mSpType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TYPE_NAMES));
		mSpIdType = (Spinner) findViewById(R.id.sp_id_type);
		mSpIdType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ID_TYPE_NAMES));
		mEtIdNumber = (EditText) findViewById(R.id.et_id_number);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtBirthday = (EditText) findViewById(R.id.et_birthday);
		mTvInsuredList = (TextView) findViewById(R.id.tv_insured_list);

		// 添加一位被保险人，清空输入框以便继续添加
		findViewById(R.id.btn_add_insured).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addInsured();
			}
		});

		findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 最后一次“添加”之后填写的人也作为被保险人
				addInsured();
				createOrder();
			}
		});
	}

	/**
	 * A whitespace-only name counts as empty, which also stops submit from adding a blank person
	 * when the form was already cleared.
	 */
	final void addInsured() {
		// 未填姓名时不添加
		if (mEtName.getText().toString().trim().length() == 0) {
			return;
		}
		// Spinner positions index the code arrays directly; the other fields are trimmed and may
		// be empty strings.
		mInsuredInfos.add(new InsuredInfo(mEtName.getText().toString().trim(),
				TYPE_CODES[mSpType.getSelectedItemPosition()],
				ID_TYPE_CODES[mSpIdType.getSelectedItemPosition()],
				mEtIdNumber.getText().toString().trim(), mEtPhone.getText().toString().trim(),
				mEtBirthday.getText().toString().trim()));
		// The label is rebuilt from the whole list on each add, e.g. after adding A and B it reads
		// 被保险人：A B with a trailing space.
		StringBuilder sb = new StringBuilder("被保险人：");
		for (InsuredInfo info : mInsuredInfos) {
			sb.append(info.getName()).append(" ");
		}
		mTvInsuredList.setText(sb.toString());
		// Clearing the name matters because submit calls addInsured again, and a name left in
		// place would add the same person twice; the spinners keep their selection for the next
		// person.
		mEtName.setText("");
		mEtIdNumber.setText("");
		mEtPhone.setText("");
		mEtBirthday.setText("");
	}

	/**
	 * 提交保险订单
	 */
	final void createOrder() {
		// Metadata is read from TdxApp at send time, so it reflects the current login.
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		// The whole mInsuredInfos list goes into the order, so every person added before submit is
		// included.
		InsureOrderCreateRequest request = new InsureOrderCreateRequest(mInsureProd.getProdCode(),
				mEtFlightNo.getText().toString().trim(), mEtFlightDate.getText().toString().trim(), mInsuredInfos);
		// Both parts are Gson JSON joined by concatenation, giving
		// {"requestMetaInfo":{...},"InsureOrderCreateRequest":{...}}.
		String json = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"InsureOrderCreateRequest\":"
				+ gson.toJson(request) + "}";
		Log.e("保险下单请求：", json);
		RequestParams params = new RequestParams();
		try {
			// UTF-8 keeps Chinese names intact; the encoding name is valid, so the catch does not
			// normally run.
			params.setBodyEntity(new StringEntity(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The send returns at once; onSuccess below handles the reply later on the callback.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls2.BAOXIAN_URL, params,
				new RequestCallBackWithLoading<String>(mActivity, "正在提交，请稍后...") {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Parent handling runs before the reply is parsed.
						super.onSuccess(responseInfo);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// A reply without InsureOrderCreateResponse counts as failure;
							// mInsuredInfos is kept, so a retry sends the same persons plus anyone
							// still typed in the form.
							if (!json.has("InsureOrderCreateResponse")) {
								// 下单失败：显示原因，已添加的被保险人保留
								ToastUtils.show(mActivity, json.getJSONObject("responseMetaInfo").optString("reason"));
								return;
							}
							// The nested object is turned back into JSON text and parsed by Gson
							// into the typed response.
							InsureOrderCreateResponse response = gson.fromJson(
									json.get("InsureOrderCreateResponse").toString(), InsureOrderCreateResponse.class);
							// 生成保单后进入保单详情，返回时回到保单列表
							Bundle bundle = new Bundle();
							bundle.putString("order", response.getOrderId());
							// afterCreate is set only on this path; the search screen opens the
							// same detail with the order id alone.
							bundle.putBoolean("afterCreate", true);
							CommonUtils.openActivity(mActivity, ActivityBaoxianDetail.class, bundle);
							// Finishing here means back from the detail does not return to this
							// filled form.
							finish();
						} catch (JSONException e) {
							// Malformed JSON is only logged, so the user sees no message.
							e.printStackTrace();
						}
					}
				});
	}
}
