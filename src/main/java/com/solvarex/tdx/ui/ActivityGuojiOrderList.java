/*
 * Lists the logged-in user's orders from the flight/international endpoint one page at a time.
 * loadGuojiList(1) replaces the list, and the "more" button loads currentPage + 1 and appends to
 * it. The adapter reads orderItemList directly. Tapping a row opens ActivityGuojiOrderDetail for a
 * result, and RESULT_OK from there reloads the first page.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.guonei.OrderItem;
import com.solvarex.tdx.entity.guonei.OrderListQueryCommonRequest;
import com.solvarex.tdx.entity.guonei.OrderListQueryCommonResponse;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国际机票订单列表：分页加载本人的国际订单，点击进入订单详情（orderId、isAttention），返回后重新加载。
 */
public class ActivityGuojiOrderList extends BaseActivity {

	/**
	 * Request code for the detail screen; only this code with RESULT_OK triggers a reload.
	 */
	private static final int REQUEST_DETAIL = 105;

	Activity mActivity = this;
	List<OrderItem> orderItemList = new ArrayList<OrderItem>();
	OrderListAdapter adapter;
	/**
	 * Paging state, changed only in a successful response, so a failed "more" load retries the
	 * same page.
	 */
	int currentPage = 1;
	int totalPage = 1;
	private TextView mEmpty;
	private Button mMore;

	final void loadGuojiList(final int page) {
		String meta = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		// Only the page number and login username are set; the other filters are left null.
		OrderListQueryCommonRequest request = new OrderListQueryCommonRequest(String.valueOf(page), null, null, null,
				null, null, null, null, null, TdxApp.getInstance().getLoginUsername());
		String json = "{\"requestMetaInfo\":" + meta + ",\"OrderListQueryCommonRequest\":" + gson.toJson(request) + "}";
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls2.BASIC_TEST_URL + "flight/international", params,
				new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonResp = new JSONObject(responseInfo.result);
							String body = jsonResp.get("OrderListQueryCommonResponse").toString();
							OrderListQueryCommonResponse response = gson.fromJson(body, OrderListQueryCommonResponse.class);
							// totalPage arrives as a string and is parsed to decide whether "more"
							// stays visible.
							totalPage = Integer.parseInt(response.getTotalPage());
							currentPage = page;
							// 第一页替换列表，后面的页追加
							if (page == 1) {
								orderItemList.clear();
							}
							if (response.getOrderList() != null) {
								orderItemList.addAll(response.getOrderList());
							}
							adapter.notifyDataSetChanged();
							mEmpty.setVisibility(orderItemList.isEmpty() ? View.VISIBLE : View.GONE);
							// For example page 2 of 3 keeps "more" visible, while page 3 of 3
							// hides it.
							mMore.setVisibility(currentPage < totalPage ? View.VISIBLE : View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoji_order_list);
		mEmpty = (TextView) findViewById(R.id.order_list_empty);
		mMore = (Button) findViewById(R.id.order_list_more);
		findViewById(R.id.order_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the page after the last one loaded; currentPage moves only once that
				// page arrives.
				loadGuojiList(currentPage + 1);
			}
		});
		ListView listView = (ListView) findViewById(R.id.order_list_view);
		adapter = new OrderListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so the click position indexes orderItemList directly.
				OrderItem item = orderItemList.get(position);
				Intent intent = new Intent(mActivity, ActivityGuojiOrderDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderId", item.getOrderID());
				bundle.putBoolean("isAttention", item.isAttention());
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_DETAIL);
			}
		});
		loadGuojiList(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页可能改变了订单状态或关注状态，重新加载第一页
		if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
			loadGuojiList(1);
		}
	}

	class OrderListAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(mActivity);

		@Override
		public int getCount() {
			return orderItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates with the parent but without attaching, so the row layout's parameters
				// apply.
				convertView = mInflater.inflate(R.layout.item_guoji_order, parent, false);
			}
			OrderItem item = orderItemList.get(position);
			// Both arrow forms become " - ", so "A→B" shows as "A - B", with "(往返)" added for RT
			// trips.
			String trip = item.getTrip() == null ? "" : item.getTrip().replaceAll("↔", " - ").replaceAll("→", " - ");
			if ("RT".equals(item.getTripType())) {
				trip += " (往返)";
			}
			((TextView) convertView.findViewById(R.id.item_order_trip)).setText(trip);
			((TextView) convertView.findViewById(R.id.item_order_status)).setText(item.getStatus());
			((TextView) convertView.findViewById(R.id.item_order_flight)).setText(
					item.getAirlineCompanyName() + " " + item.getFlightNo() + "  舱位" + item.getCabinCode());
			((TextView) convertView.findViewById(R.id.item_order_time)).setText(item.getStartDay() + " " + item.getStartTime());
			// Commas between passenger names become spaces, and the count is appended only for
			// more than one passenger.
			String passenger = item.getPassengerName() == null ? "" : item.getPassengerName().replaceAll(",", " ");
			if (item.getPassengerNum() > 1) {
				passenger += "  共" + item.getPassengerNum() + "人";
			}
			((TextView) convertView.findViewById(R.id.item_order_passenger)).setText(passenger);
			((TextView) convertView.findViewById(R.id.item_order_amount)).setText("￥" + item.getAmount());
			return convertView;
		}
	}
}
