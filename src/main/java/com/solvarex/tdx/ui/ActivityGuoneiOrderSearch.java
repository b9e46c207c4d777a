/*
 * Searches domestic orders by order number, passenger name and flight number, and shows the
 * results in a paged list whose rows open the order detail screen. The search button resets page
 * to 1 before calling search(), and the "load more" footer increments page before calling it, so
 * page is state shared by both buttons and the response callback. search() wraps the request meta
 * info and an OrderListQueryCommonRequest into one JSON body and POSTs it. On success the callback
 * either replaces or extends orderItemList, which SearchAdapter renders directly, and shows the
 * footer only while page is below the server's total page count.
 */
package com.solvarex.tdx.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.solvarex.tdx.entity.guonei.OrderItem;
import com.solvarex.tdx.entity.guonei.OrderListQueryCommonRequest;
import com.solvarex.tdx.entity.guonei.OrderListQueryCommonResponse;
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
 * 国内订单搜索：按订单号、乘客姓名、航班号查询（OrderListQueryCommonRequest 的条件字段），
 * 结果分页加载，点击结果进入订单详情。
 */
public class ActivityGuoneiOrderSearch extends BaseActivity {

	/**
	 * Alias for the activity, used inside anonymous listeners and callbacks where this would mean
	 * the listener.
	 */
	BaseActivity mActivity = this;

	private EditText mEtOrderId;
	private EditText mEtPassengerName;
	private EditText mEtFlightNo;

	/**
	 * The same list object is handed to SearchAdapter, so the code only clears or appends to it
	 * and then calls notifyDataSetChanged; it is never reassigned.
	 */
	private List<OrderItem> orderItemList = new ArrayList<OrderItem>();
	private SearchAdapter mAdapter;
	private TextView mMore;
	/**
	 * 1-based number of the page to request next; the callback reads it again to decide between
	 * replacing and appending.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guonei_order_search);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEtOrderId = (EditText) findViewById(R.id.et_order_id);
		mEtPassengerName = (EditText) findViewById(R.id.et_passenger_name);
		mEtFlightNo = (EditText) findViewById(R.id.et_flight_no);
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting again at 1 makes the callback clear the previous results instead of
				// appending to them.
				page = 1;
				search();
			}
		});

		ListView listView = (ListView) findViewById(R.id.lv_result);
		// 结果分页：还有下一页时列表底部显示“加载更多”
		mMore = new TextView(mActivity);
		mMore.setPadding(0, 24, 0, 24);
		mMore.setGravity(android.view.Gravity.CENTER);
		mMore.setText("加载更多");
		mMore.setVisibility(View.GONE);
		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page advances before the request, e.g. after page 1 of 3 a click requests
				// page 2 and the callback appends its orders.
				page++;
				search();
			}
		});
		// The footer is added before setAdapter, which older Android versions require, and is
		// marked not selectable so item clicks only come from result rows.
		listView.addFooterView(mMore, null, false);
		mAdapter = new SearchAdapter(mActivity, orderItemList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// There is no header view, so the clicked position indexes orderItemList directly.
				bundle.putString("orderId", orderItemList.get(position).getOrderID());
				CommonUtils.openActivity(mActivity, ActivityGuoneiOrderDetail.class, bundle);
			}
		});
	}

	/** 空输入作为 null 发送，即不作条件 */
	private String text(EditText et) {
		// Trimmed so input that is only spaces also becomes null.
		String s = et.getText().toString().trim();
		return s.length() == 0 ? null : s;
	}

	private void search() {
		String meta = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		// The page goes in as a string, the three search fields fill their condition slots, and
		// the login username is passed last.
		OrderListQueryCommonRequest request = new OrderListQueryCommonRequest(String.valueOf(page), null,
				text(mEtOrderId), text(mEtPassengerName), text(mEtFlightNo), null, null, null, null,
				TdxApp.getInstance().getLoginUsername());
		// Body shape: {"requestMetaInfo":<meta>,"OrderListQueryCommonRequest":<request>}.
		String json = "{\"requestMetaInfo\":" + meta + ",\"OrderListQueryCommonRequest\":"
				+ gson.toJson(request) + "}";
		Log.e("国内订单搜索请求：", json);
		RequestParams params = new RequestParams();
		try {
			// Encoded as UTF-8 so Chinese passenger names reach the server intact.
			params.setBodyEntity(new StringEntity(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls2.GUONEI_ORDER_URL, params,
				new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// A response without the OrderListQueryCommonResponse key throws
							// JSONException, which is caught, leaving the list unchanged.
							String result = new JSONObject(responseInfo.result).get("OrderListQueryCommonResponse").toString();
							OrderListQueryCommonResponse response = gson.fromJson(result, OrderListQueryCommonResponse.class);
							// page is read when the response arrives, so a first-page search
							// replaces the results and later pages add to them.
							if (page == 1) {
								orderItemList.clear();
							}
							if (response.getOrderList() != null) {
								orderItemList.addAll(response.getOrderList());
							}
							// Checks the whole accumulated list, so the message appears only when
							// nothing at all has been found.
							if (orderItemList.size() == 0) {
								ToastUtils.show(mActivity, "没有符合条件的订单");
							}
							// Example: page 2 with totalPage "3" shows the footer; on page 3 it is
							// hidden.
							mMore.setVisibility(page < Integer.parseInt(response.getTotalPage()) ? View.VISIBLE : View.GONE);
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Holds a row's subviews so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView trip;
		TextView status;
		TextView flight;
		TextView passenger;
		TextView orderId;
	}

	class SearchAdapter extends BaseListAdapter<OrderItem> {

		public SearchAdapter(Context context, List<OrderItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A new row is inflated only when there is no recycled view; its holder is stored
				// as the view's tag for later reuse.
				convertView = mInflater.inflate(R.layout.item_guonei_order_search, null);
				holder = new ViewHolder();
				holder.trip = (TextView) convertView.findViewById(R.id.tv_trip);
				holder.status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.flight = (TextView) convertView.findViewById(R.id.tv_flight);
				holder.passenger = (TextView) convertView.findViewById(R.id.tv_passenger);
				holder.orderId = (TextView) convertView.findViewById(R.id.tv_order_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderItem item = mList.get(position);
			holder.trip.setText(item.getTrip());
			holder.status.setText(item.getStatus());
			// Flight line: airline name and flight number, then two spaces, then departure day and
			// time.
			holder.flight.setText(item.getAirlineCompanyName() + " " + item.getFlightNo() + "  "
					+ item.getStartDay() + " " + item.getStartTime());
			holder.passenger.setText(item.getPassengerName() + "  ￥" + item.getAmount());
			holder.orderId.setText("订单号" + item.getOrderID());
			return convertView;
		}
	}
}
