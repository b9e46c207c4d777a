/*
 * Insurance policy search: four optional text fields become OrderListQueryRequest conditions, the
 * request goes to Urls2.ORDER_BAOXIAN_URL, and the reply's orderList replaces what BaoxianAdapter
 * shows. Tapping a row opens ActivityBaoxianDetail with that row's order id. Each search is
 * independent and starts from the current field values.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaoxianAdapter;
import com.solvarex.tdx.entity.baoxian.OrderItem;
import com.solvarex.tdx.entity.baoxian.OrderListQueryRequest;
import com.solvarex.tdx.entity.baoxian.OrderListQueryResponse;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保单查询：按订单号、被保险人姓名、证件号、航班号查询保单，点击进入保单详情
 */
public class ActivityBaoxianOrderSearch extends BaseActivity {

	Activity mActivity = this;
	private EditText mEtOrderId;
	private EditText mEtName;
	private EditText mEtCredentialId;
	private EditText mEtFlightNo;
	/**
	 * The adapter and the item click handler both read this list, so it is updated in place rather
	 * than replaced.
	 */
	List<OrderItem> orderItemList = new ArrayList<OrderItem>();
	BaoxianAdapter baoxianAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxian_order_search);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEtOrderId = (EditText) findViewById(R.id.et_order_id);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtCredentialId = (EditText) findViewById(R.id.et_credential_id);
		mEtFlightNo = (EditText) findViewById(R.id.et_flight_no);

		ListView listView = (ListView) findViewById(R.id.lv_result);
		baoxianAdapter = new BaoxianAdapter(mActivity, orderItemList);
		listView.setAdapter(baoxianAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// position maps straight into orderItemList, which backs the adapter; only the
				// order id is passed, without afterCreate.
				bundle.putString("order", orderItemList.get(position).getOrderId());
				CommonUtils.openActivity(mActivity, ActivityBaoxianDetail.class, bundle);
			}
		});

		findViewById(R.id.btn_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	/** 空输入不作为查询条件 */
	private String getCondition(EditText editText) {
		// Blank or whitespace-only input becomes null rather than an empty string, e.g. "  " gives
		// null.
		String s = editText.getText().toString().trim();
		return StringUtils.isEmpty(s) ? null : s;
	}

	final void search() {
		String requestMetaInfoJson = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		// The first argument is the fixed string 1, the fifth is always null and the last is the
		// login user from TdxApp; when all four fields are blank only those fixed parts are sent.
		OrderListQueryRequest request = new OrderListQueryRequest("1", getCondition(mEtOrderId),
				getCondition(mEtName), getCondition(mEtCredentialId), null, getCondition(mEtFlightNo),
				TdxApp.getInstance().getLoginUsername());
		// Same shape as the other requests:
		// {"requestMetaInfo":{...},"OrderListQueryRequest":{...}}.
		String command_json = "{\"requestMetaInfo\":" + requestMetaInfoJson + ",\"OrderListQueryRequest\":"
				+ gson.toJson(request) + "}";
		Log.e("保单查询请求：", command_json);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(command_json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls2.ORDER_BAOXIAN_URL, params,
				new RequestCallBackWithLoading<String>(mActivity) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// JSONObject.get throws when OrderListQueryResponse is missing, so an
							// error reply ends in the catch and the previous results stay on
							// screen.
							String resultJson = new JSONObject(responseInfo.result).get("OrderListQueryResponse").toString();
							OrderListQueryResponse response = gson.fromJson(resultJson, OrderListQueryResponse.class);
							// Cleared first so a new search never mixes with earlier results; a
							// null orderList leaves the list empty.
							orderItemList.clear();
							if (response.getOrderList() != null) {
								orderItemList.addAll(response.getOrderList());
							}
							// The toast appears only after a parsed reply with no items.
							if (orderItemList.isEmpty()) {
								ToastUtils.show(mActivity, "没有符合条件的保单");
							}
							// Needed because the list was changed in place behind the adapter.
							baoxianAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
