/*
 * Shows the change log for one order, whose id arrives as the intent extra "orderId". onCreate
 * binds the views and calls loadGuojiLog, which posts a JSON request built from the app's request
 * meta info and an OrderLogQueryRequest. On success the reply's OrderLogQueryResponse is parsed
 * with Gson into orderLogInfos, and createLogDetail inflates one timeline row per entry into
 * mLogContainer. A JSONException in the reply leads to handleMalformError instead of rows.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ActivityGuojiLog extends BaseActivity {
	private Activity mActivity = this;
	private ImageView mImgBack;
	private String mOrderId;
	private TextView mTvOrderId;
	private LinearLayout mLogContainer;
	
	/**
	 * Set by the success callback before createLogDetail runs, which reads it without a null
	 * check.
	 */
	List<OrderLogInfo> orderLogInfos;
	OrderLogQueryResponse mOrderLogResponse;
	/**
	 * Adds rows in list order. Earlier rows already in mLogContainer are not removed, so each call
	 * appends.
	 */
	final void createLogDetail() {
		for (int i = 0; i < orderLogInfos.size(); i++) {
			OrderLogInfo info = orderLogInfos.get(i);
			View logItem = View.inflate(mActivity,R.layout.container_guoji_log, null);
			ImageView iv = (ImageView)logItem.findViewById(R.id.time_deco);
			View view = logItem.findViewById(R.id.view);
			View line = logItem.findViewById(R.id.time_line);
			TextView tv_log = (TextView)logItem.findViewById(R.id.tv_log);
			TextView tv_updateDate = (TextView)logItem.findViewById(R.id.tv_updateDate);
			TextView tv_operatorName = (TextView)logItem.findViewById(R.id.tv_operatorName);
			tv_log.setText(info.getLog());
			// Drops the last three characters of the creation date. A value shorter than three
			// characters throws.
			tv_updateDate.setText(info.getCreateDate().substring(0, info.getCreateDate().length()-3));
			tv_operatorName.setText(info.getOperatorName());
			// The last row hides its trailing connector. With a single entry, both this and the
			// first-row styling apply.
			if (orderLogInfos.size() - 1 == i) {
				view.setVisibility(View.INVISIBLE);
			}
			// The first row is drawn as the top of the timeline, with its decoration hidden, no
			// line and the top colour. All later rows get the decoration, the line and the normal
			// colour.
			if (i == 0) {
				iv.setVisibility(View.INVISIBLE);
				line.setVisibility(View.GONE);
				tv_log.setTextColor(getResources().getColor(R.color.log_bg_top));
			}else {
				iv.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				tv_log.setTextColor(getResources().getColor(R.color.log_bg));
			}
			mLogContainer.addView(logItem);
		}
	}
	
	private void loadGuojiLog(){
        String requestMetaInfoString = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
        OrderLogQueryRequest orderLogQueryRequest = new OrderLogQueryRequest(mOrderId);
        // The body is assembled by hand: two Gson-serialised objects under the keys
        // requestMetaInfo and OrderLogQueryRequest.
        String requestJson= "{\"requestMetaInfo\":" + requestMetaInfoString
        		+ ",\"OrderLogQueryRequest\":" + gson.toJson(orderLogQueryRequest)+"}";
        Log.e("国内日志详情请求：", requestJson);
        
        RequestParams params = new RequestParams();
		try {
			// Encoded as UTF-8 so that non-ASCII text in the JSON is sent intact.
			StringEntity entity = new StringEntity(requestJson, "utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils httpUtils = new HttpUtils();
		String url = "https://api.travel.example/tops-openapi/service/flight/international";
		httpUtils.send(HttpRequest.HttpMethod.POST, 
				url, 
				params,
                new RequestCallBackWithLoading<String>(mActivity){

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The super call runs first, before any parsing.
						super.onSuccess(responseInfo);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// A missing key throws a JSONException. That exception is caught, and
							// then no entries are shown, only the reply's format error.
							String strOrderLogResponse = json.get("OrderLogQueryResponse").toString();
							mOrderLogResponse = gson.fromJson(strOrderLogResponse, OrderLogQueryResponse.class);
							orderLogInfos = mOrderLogResponse.getOrderLogInfos();
							createLogDetail();
						} catch (JSONException e) {
							e.printStackTrace();
							handleMalformError();
						}
					}
                });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoji_log);
		mLogContainer = (LinearLayout) findViewById(R.id.log_container);
		mOrderId = getIntent().getStringExtra("orderId");
		mTvOrderId = (TextView) findViewById(R.id.tv_orderid);
		// The label is built from the intent extra, so a missing extra shows as the text null.
		mTvOrderId.setText("订单号"+mOrderId);
		mImgBack = (ImageView) findViewById(R.id.back);
		mImgBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadGuojiLog();
	}
}
