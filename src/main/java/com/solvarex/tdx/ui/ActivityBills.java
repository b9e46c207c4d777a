/*
 * Account statement screen, plus package-level static helpers for keyed JSON requests. post wraps
 * the request metadata and one body under a given key and sends it to Urls2.ACCOUNT_URL; answer
 * checks responseMetaInfo and returns the body under a key or null; showRecords turns
 * AccountRecordItem entries into a two-line list. loadBills uses these three in that order when
 * the screen is created.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.ResponseMetaInfo;
import com.solvarex.tdx.entity.account.AccountBillQueryRequest;
import com.solvarex.tdx.entity.account.AccountBillQueryResponse;
import com.solvarex.tdx.entity.account.AccountRecordItem;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子钱包 - 收支明细
 */
public class ActivityBills extends BaseActivity {

	Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bills);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadBills();
	}

	/**
	 * 发送钱包请求 {"requestMetaInfo":..., "<key>":body}，钱包的各个界面共用
	 */
	static void post(BaseActivity activity, String key, Object body, RequestCallBackWithLoading<String> callBack) {
		// The key names the JSON field that holds the body, e.g. key AccountBillQueryRequest gives
		// {"requestMetaInfo":{...},"AccountBillQueryRequest":{...}}.
		String msg = "{\"requestMetaInfo\":" + activity.gson.toJson(TdxApp.getInstance().getRequestMetaInfo())
				+ ",\"" + key + "\":" + activity.gson.toJson(body) + "}";
		Log.e("电子钱包请求：", msg);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(msg, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Asynchronous; callBack receives the raw string reply.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls2.ACCOUNT_URL, params, callBack);
	}

	/**
	 * 服务器的回答：成功时返回 key 下的内容；否则提示服务器给的原因，返回 null
	 */
	static String answer(BaseActivity activity, String result, String key) throws JSONException {
		JSONObject json = new JSONObject(result);
		// responseMetaInfo must be present, otherwise get throws JSONException to the caller.
		ResponseMetaInfo meta = activity.gson.fromJson(json.get("responseMetaInfo").toString(), ResponseMetaInfo.class);
		// Only a resultCode equal to the string 0 counts as success; any other code, e.g. 1, shows
		// the server's reason as a toast and yields null.
		if (!StringUtils.isEquals(meta.getResultCode(), "0")) {
			ToastUtils.show(activity, meta.getReason());
			return null;
		}
		// On success the key must be present too, or get throws JSONException.
		return json.get(key).toString();
	}

	/**
	 * 把记录显示在列表里（第一行：类型 金额；第二行：时间 订单号 备注），没有记录时显示 empty
	 */
	static void showRecords(Activity activity, ListView listView, View empty, List<AccountRecordItem> records) {
		// Each record becomes a map with title and detail keys, matching the from and to arrays
		// given to SimpleAdapter below.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// A null list is handled like an empty one, so the empty view is shown.
		if (records != null) {
			for (AccountRecordItem item : records) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", join(item.getType(), item.getAmount()));
				// Nested join of time, order id and remark, with each part dropped when empty.
				row.put("detail", join(join(item.getTime(), item.getOrderId()), item.getRemark()));
				data.add(row);
			}
		}
		// A new adapter is set on each call, so rows replace earlier ones rather than being
		// appended.
		listView.setAdapter(new SimpleAdapter(activity, data, android.R.layout.simple_list_item_2,
				new String[] { "title", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * When b is empty by StringUtils.isEmpty, the result is a, or an empty string if a is null;
	 * otherwise it is b alone when a is empty, else a and b joined by two spaces, e.g. (in, 100)
	 * gives in  100.
	 */
	private static String join(String a, String b) {
		if (StringUtils.isEmpty(b)) {
			return a == null ? "" : a;
		}
		return StringUtils.isEmpty(a) ? b : a + "  " + b;
	}

	final void loadBills() {
		post(this, "AccountBillQueryRequest", new AccountBillQueryRequest(), new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					// A null here means answer already showed the reason, so nothing more is done.
					String str = answer(ActivityBills.this, responseInfo.result, "AccountBillQueryResponse");
					if (str == null) {
						return;
					}
					AccountBillQueryResponse response = gson.fromJson(str, AccountBillQueryResponse.class);
					// The list and empty views are looked up on each reply from the activity_bills
					// layout.
					showRecords(mActivity, (ListView) findViewById(R.id.list), findViewById(R.id.tv_empty),
							response.getRecords());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
