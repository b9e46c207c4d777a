/*
 * Loads one hotel order by the orderId extra and renders it as a single multi-line text block. The
 * loaded response is kept so that the log button can pass it on and so that the back path can
 * report the order. Both the back button and the system back go through goBack. goBack returns the
 * order id as a result once the detail has loaded, and after a fresh booking it opens
 * ActivityGlobal with a callback flag instead of just closing.
 */
package com.solvarex.tdx.ui.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.hotelsearch.HotelGuest;
import com.solvarex.tdx.entity.hotelsearch.OrderDetail;
import com.solvarex.tdx.entity.hotelsearch.OrderDetailRequest;
import com.solvarex.tdx.entity.hotelsearch.OrderDetailResponse;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店订单详情，可查看订单日志
 */
public class ActivityHotelOrderDetail extends BaseActivity {

	Activity mActivity = this;
	String orderId;
	/** 是否从下单页进入 */
	private boolean afterCreate = false;
	/**
	 * Stays null until a successful load. The log button and goBack both check it to tell whether
	 * the detail has loaded.
	 */
	OrderDetailResponse mOrderDetailResponse;
	TextView mTvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_order_detail);

		orderId = getIntent().getStringExtra("orderId");
		// Defaults to false, so screens that open this activity without the extra get a plain
		// finish on back.
		afterCreate = getIntent().getBooleanExtra("afterCreate", false);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		((TextView) findViewById(R.id.tv_order_id)).setText("订单号" + orderId);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.btn_log).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the detail has loaded do nothing. After loading, the full response
				// is passed to the log screen under mOrderDetailResponse.
				if (mOrderDetailResponse != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("mOrderDetailResponse", mOrderDetailResponse);
					CommonUtils.openActivity(mActivity, ActivityHotelLog.class, bundle);
				}
			}
		});
		loadOrderDetail();
	}

	/**
	 * 查询订单详情
	 */
	final void loadOrderDetail() {
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		// The request is keyed by the order id plus the login username from TdxApp.
		OrderDetailRequest request = new OrderDetailRequest(orderId, TdxApp.getInstance().getLoginUsername());
		String json = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"OrderDetailRequest\":" + gson.toJson(request)
				+ "}";
		Log.e("酒店订单详情请求：", json);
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
							// An error response lacks OrderDetailResponse, so mOrderDetailResponse
							// stays null and the reason is shown.
							if (!json.has("OrderDetailResponse")) {
								ToastUtils.show(mActivity, json.getJSONObject("responseMetaInfo").optString("reason"));
								return;
							}
							String result = json.get("OrderDetailResponse").toString();
							mOrderDetailResponse = gson.fromJson(result, OrderDetailResponse.class);
							OrderDetail detail = mOrderDetailResponse.getOrderDetail();
							StringBuilder sb = new StringBuilder();
							// Each field becomes one line, in a fixed order ending with one line
							// per guest. A null phone is shown as empty rather than as null.
							sb.append("订单状态：").append(detail.getStatus()).append("\n");
							sb.append("酒店：").append(detail.getHotelName()).append("\n");
							sb.append("地址：").append(detail.getAddress()).append("\n");
							sb.append("入住：").append(detail.getCheckInDate()).append("  离店：")
									.append(detail.getCheckOutDate()).append("\n");
							sb.append("房间数：").append(detail.getRooms()).append("间\n");
							sb.append("订单金额：￥").append(detail.getTotalPrice()).append("\n");
							sb.append("下单时间：").append(detail.getCreateTime()).append("\n");
							for (HotelGuest guest : detail.getGuests()) {
								sb.append("入住人：").append(guest.getName()).append("  ")
										.append(guest.getPhone() == null ? "" : guest.getPhone())
										.append("\n");
							}
							mTvContent.setText(sb.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 已加载详情时回传订单号（消息列表据此标记已读）；下单后进入的返回酒店订单列表
	 */
	final void goBack() {
		// The result is set only after a successful load, so callers get RESULT_OK together with
		// the order id only if the detail was actually shown.
		if (mOrderDetailResponse != null) {
			Intent intent = new Intent();
			intent.putExtra("orderId", orderId);
			setResult(RESULT_OK, intent);
		}
		// When opened from booking, it opens ActivityGlobal with HotelDetailCallback set to true
		// before finishing. Otherwise it just finishes and returns to the caller.
		if (!afterCreate) {
			finish();
		} else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("HotelDetailCallback", true);
			CommonUtils.openActivity(mActivity, ActivityGlobal.class, bundle);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
}
