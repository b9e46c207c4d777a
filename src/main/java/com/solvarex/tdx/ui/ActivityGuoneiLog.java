/*
 * Shows the log history of one order as a vertical timeline. onCreate reads the "orderId" extra,
 * puts it in the header, makes the back image finish the screen and then calls loadGuoneiLog. That
 * method posts a JSON query and, when the response arrives, parses it into orderLogInfos and calls
 * createLogDetail, which inflates one row per log entry into mLogContainer. orderLogInfos is
 * filled only by that callback, so createLogDetail can run only after a successful response.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.log.OrderLogInfo;
import com.solvarex.tdx.entity.log.OrderLogQueryRequest;
import com.solvarex.tdx.entity.log.OrderLogQueryResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGuoneiLog extends BaseActivity {
	private Activity mActivity = this;

	private LinearLayout mLogContainer;

	private ImageView mImgBack;

	private TextView mTvOrderId;

	OrderLogQueryResponse mOrderLogResponse;

	private String mOrderId;

	/**
	 * Filled from the parsed response just before createLogDetail reads it; list order is the
	 * order the rows are stacked in.
	 */
	List<OrderLogInfo> orderLogInfos;

	
	/**
	 * Appends one inflated row per entry and does not clear mLogContainer first, so a second call
	 * would add the rows again. Row styling depends only on position: index 0 hides the dot and
	 * the time line and uses the top colour, and the last index hides the connecting line. With a
	 * single entry both rules hit the same row, so it has the top style and no connector.
	 */
	final void createLogDetail() {
		for(int i = 0; i < orderLogInfos.size(); i++) {
			final OrderLogInfo orderLogInfo = orderLogInfos.get(i);
			View view = View.inflate(mActivity, R.layout.container_guonei_log, null);
			
			ImageView img = (ImageView) view.findViewById(R.id.time_deco);
			View view_line = view.findViewById(R.id.view);
			View timeLine = view.findViewById(R.id.time_line);
			
			TextView toInfo = (TextView) view.findViewById(R.id.tv_log);
			TextView toUpdateDate = (TextView) view
					.findViewById(R.id.tv_updateDate);
			TextView toOperatorName = (TextView) view
					.findViewById(R.id.tv_operatorName);

			toInfo.setText(orderLogInfo.getLog());
			// Drops the last three characters of the update date string, so a 19-character value
			// is shown as its first 16 characters.
			toUpdateDate.setText(orderLogInfo.getUpdateDate().substring(0,orderLogInfo.getUpdateDate().length() - 3));
			toOperatorName.setText(orderLogInfo.getOperatorName());

			if ((orderLogInfos.size() - 1) == i) {
				// 最后一条日志隐藏连接线
				view_line.setVisibility(View.INVISIBLE);
			}
			if (i==0) {
				// 第一条日志使用顶部颜色
				img.setVisibility(View.INVISIBLE);
				timeLine.setVisibility(View.GONE);
				toInfo.setTextColor(getResources().getColor(R.color.log_bg_top));
			}else{
				img.setVisibility(View.VISIBLE);
				timeLine.setVisibility(View.VISIBLE);
				toInfo.setTextColor(getResources().getColor(R.color.log_bg));
			}

			mLogContainer.addView(view);
		}
	}
	
	
	

	private void loadGuoneiLog() {
		// The body is assembled by hand: the app's request meta info and the query object are each
		// serialized by gson and placed under the keys "requestMetaInfo" and
		// "OrderLogQueryRequest".
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		OrderLogQueryRequest orderLogQueryRequest = new OrderLogQueryRequest(mOrderId);
		String requestJson = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"OrderLogQueryRequest\":" + gson.toJson(orderLogQueryRequest) + "}";
		
		Log.e("国内日志详情请求：", requestJson);

		RequestParams params = new RequestParams();
		try {
			// If the UTF-8 entity cannot be created, the exception is only printed and the request
			// is sent without a body.
			params.setBodyEntity(new StringEntity(requestJson, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.flight-service.example/tops-openapi/service/flight/domestic", params,
						new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					// get throws JSONException when the "OrderLogQueryResponse" key is absent; the
					// catch below prints it and no rows are added.
					String json = new JSONObject(responseInfo.result).get("OrderLogQueryResponse").toString();
					mOrderLogResponse = gson.fromJson(json, OrderLogQueryResponse.class);
					orderLogInfos = mOrderLogResponse.getOrderLogInfos();
					createLogDetail();
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guonei_log);

		mLogContainer = (LinearLayout) findViewById(R.id.log_container);
		mOrderId = getIntent().getStringExtra("orderId");
		mTvOrderId = (TextView) findViewById(R.id.tv_orderid);
		mTvOrderId.setText("订单号"+ mOrderId);

		mImgBack = (ImageView) findViewById(R.id.back);
		mImgBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						
					}
				});
		
		loadGuoneiLog();
	
		}
}
