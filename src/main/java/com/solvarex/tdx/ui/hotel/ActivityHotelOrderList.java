/*
 * Shows the logged-in user's hotel orders in a list and opens the detail screen for a tapped
 * order. onCreate wires the back button and the list, binds OrderAdapter to mOrderList, and then
 * calls loadOrderList once. loadOrderList POSTs a JSON body that combines the app's request
 * metadata with a query for the login username. On success the callback replaces the contents of
 * mOrderList in place and calls notifyDataSetChanged so the rows redraw. The item click handler
 * reads mOrderList by position, so the list and the rows must stay in step.
 */
package com.solvarex.tdx.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.entity.hotelsearch.HotelOrderItem;
import com.solvarex.tdx.entity.hotelsearch.HotelOrderListQueryRequest;
import com.solvarex.tdx.entity.hotelsearch.HotelOrderListQueryResponse;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店订单列表，点击进入订单详情
 */
public class ActivityHotelOrderList extends BaseActivity {

	Activity mActivity = this;
	/**
	 * Filled in place by the response callback and read by position in the item click handler.
	 */
	List<HotelOrderItem> mOrderList = new ArrayList<HotelOrderItem>();
	OrderAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_order_list);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_order);
		mAdapter = new OrderAdapter(mActivity, mOrderList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The detail screen receives the order ID under the key orderId.
				bundle.putString("orderId", mOrderList.get(position).getOrderId());
				CommonUtils.openActivity(mActivity, ActivityHotelOrderDetail.class, bundle);
			}
		});
		loadOrderList();
	}

	/**
	 * 查询当前用户的酒店订单
	 */
	final void loadOrderList() {
		// The body is assembled by hand with two top-level keys, requestMetaInfo and
		// HotelOrderListQueryRequest, each holding a Gson-serialized object. The reply is read
		// back under HotelOrderListQueryResponse, or under responseMetaInfo on failure.
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		HotelOrderListQueryRequest request = new HotelOrderListQueryRequest(TdxApp.getInstance().getLoginUsername());
		String json = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"HotelOrderListQueryRequest\":"
				+ gson.toJson(request) + "}";
		Log.e("酒店订单列表请求：", json);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls2.BASIC_TEST_URL + "hotel", params,
				new RequestCallBackWithLoading<String>(mActivity) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// A reply without HotelOrderListQueryResponse counts as a failure: the
							// reason text from responseMetaInfo is shown and the list is left as
							// it was. If responseMetaInfo is also absent, getJSONObject throws
							// JSONException, which the catch below prints.
							if (!json.has("HotelOrderListQueryResponse")) {
								ToastUtils.show(mActivity, json.getJSONObject("responseMetaInfo").optString("reason"));
								return;
							}
							String result = json.get("HotelOrderListQueryResponse").toString();
							HotelOrderListQueryResponse response = gson.fromJson(result, HotelOrderListQueryResponse.class);
							// Clearing first makes a reload replace the rows rather than append to
							// them. A null orderList leaves the list empty, which leads to the
							// no-orders toast.
							mOrderList.clear();
							if (response.getOrderList() != null) {
								mOrderList.addAll(response.getOrderList());
							}
							if (mOrderList.isEmpty()) {
								ToastUtils.show(mActivity, "暂无酒店订单");
							}
							// Runs after every successful parse, including the empty case, so rows
							// from an earlier load disappear.
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Binds one HotelOrderItem per row into the item_hotel_order layout.
	 */
	class OrderAdapter extends BaseListAdapter<HotelOrderItem> {

		public OrderAdapter(Context context, List<HotelOrderItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView still shows the previous order. Every text field below is
			// therefore set on each call, overwriting the old values.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_hotel_order, parent, false);
			}
			HotelOrderItem order = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_order_id)).setText("订单号" + order.getOrderId());
			((TextView) convertView.findViewById(R.id.tv_status)).setText(order.getStatus());
			((TextView) convertView.findViewById(R.id.tv_hotel_name)).setText(order.getHotelName());
			((TextView) convertView.findViewById(R.id.tv_dates)).setText(order.getCheckInDate() + " 至 "
					+ order.getCheckOutDate());
			((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + order.getTotalPrice());
			return convertView;
		}
	}
}
