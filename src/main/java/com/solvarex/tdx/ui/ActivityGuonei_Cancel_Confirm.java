/*
 * Confirms cancellation of a domestic order. onCreate reads Type and the order detail response
 * from the intent, keeps the order id and shows it. The confirm button calls cancelOrder(), which
 * POSTs an AppCancelOrderRequest for that id. A response containing AppCancelOrderResponse returns
 * RESULT_OK to the caller and closes the screen; otherwise the reason from responseMetaInfo is
 * shown and the screen stays open.
 */
package com.solvarex.tdx.ui;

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
import com.solvarex.tdx.entity.ResponseMetaInfo;
import com.solvarex.tdx.entity.guoneiorderdetail.AppCancelOrderRequest;
import com.solvarex.tdx.entity.guoneiorderdetail.AppOrderDetailQueryResponse;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国内订单取消确认：入参 Type（0 = 取消订单）与 AppOrderDetailQueryResponse；
 * 确认后发送 AppCancelOrderRequest，成功则以 RESULT_OK 返回。
 */
public class ActivityGuonei_Cancel_Confirm extends BaseActivity {

	BaseActivity mActivity = this;

	/**
	 * Set once in onCreate from the intent and reused by cancelOrder.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guonei_cancel_confirm);

		// Defaults to 0 when the extra is absent, which selects the cancel title.
		int type = getIntent().getIntExtra("Type", 0);
		AppOrderDetailQueryResponse orderResponse = (AppOrderDetailQueryResponse) getIntent()
				.getSerializableExtra("AppOrderDetailQueryResponse");
		// The AppOrderDetailQueryResponse extra must be present, since its basic info supplies the
		// order id.
		orderId = orderResponse.getOrderBasicInfo().getOrderId();

		// Only type 0 changes the title; other values keep the layout's own title.
		if (type == 0) {
			((TextView) findViewById(R.id.tv_title)).setText("取消订单");
		}
		((TextView) findViewById(R.id.tv_order_id)).setText("订单号" + orderId);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrder();
			}
		});
	}

	private void cancelOrder() {
		String meta = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		AppCancelOrderRequest request = new AppCancelOrderRequest(orderId, TdxApp.getInstance().getLoginUsername());
		// Body shape: {"requestMetaInfo":<meta>,"AppCancelOrderRequest":<request>}.
		String json = "{\"requestMetaInfo\":" + meta + ",\"AppCancelOrderRequest\":" + gson.toJson(request) + "}";
		Log.e("取消订单请求：", json);
		RequestParams params = new RequestParams();
		try {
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
							JSONObject result = new JSONObject(responseInfo.result);
							// Success is decided by the presence of the key alone; its contents
							// are not read.
							if (result.has("AppCancelOrderResponse")) {
								ToastUtils.show(mActivity, "订单已取消");
								// The result is set before finish so the caller's onActivityResult
								// receives RESULT_OK.
								setResult(RESULT_OK);
								finish();
							} else {
								// The failure path expects a responseMetaInfo key; if it is
								// missing, get throws JSONException, which is caught, and no
								// message is shown.
								ResponseMetaInfo metaInfo = gson.fromJson(result.get("responseMetaInfo").toString(),
										ResponseMetaInfo.class);
								ToastUtils.show(mActivity, metaInfo.getReason());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
