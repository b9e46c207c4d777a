/*
 * Wallet screen: shows the account's available balance and links to four related screens. onCreate
 * binds the views, wires the row and back listeners, and starts a single POST request for the
 * account info. The callback shows a loading dialog during the request. On success it parses the
 * nested AccountInfoQueryResponse and writes the formatted amount into the balance view. On
 * failure it shows the parent callback's retry toast.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.account.AccountInfoQueryRequest;
import com.solvarex.tdx.entity.account.AccountInfoQueryResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.SplitMoney;
import com.solvarex.tdx.util.ToastUtils;
import com.solvarex.tdx.widget.AutoScaleTextView;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAccount extends BaseActivity  implements View.OnClickListener{
	
	private Activity mActivity = this;
	private View mAccountInfoStub;
	private ImageView mImgBack;
	private RelativeLayout mLayoutShouzhi,mLayoutChongzhi,mLayoutTuikuan,mLayoutDongjie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		mAccountInfoStub = findViewById(R.id.accountinfo_stub);
		mAccountInfoStub.setVisibility(View.VISIBLE);
		// The balance view must be bound before loadAccount runs, because the success callback
		// writes to it.
		mTvBalance = (AutoScaleTextView) findViewById(R.id.price);
		mLayoutShouzhi= (RelativeLayout) findViewById(R.id.layout_shouzhi);
		mLayoutChongzhi= (RelativeLayout) findViewById(R.id.layout_chongzhi);
		mLayoutTuikuan= (RelativeLayout) findViewById(R.id.layout_tuikuan);
		mLayoutDongjie= (RelativeLayout) findViewById(R.id.layout_dongjie);
		mLayoutShouzhi.setOnClickListener(this);
		mLayoutChongzhi.setOnClickListener(this);
		mLayoutTuikuan.setOnClickListener(this);
		mLayoutDongjie.setOnClickListener(this);
		mImgBack =  (ImageView) findViewById(R.id.back);
		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadAccount();
	}

	AutoScaleTextView mTvBalance;

	int[] mImage = {R.drawable.mingxi,R.drawable.xiaozhuyellow,R.drawable.tuikuianjilu,R.drawable.dongjie};
	
	/**
	 * The body is joined from two Gson JSON fragments by string concatenation. It has the shape
	 * {"requestMetaInfo":{...},"AccountInfoQueryRequest":{...}}. The query request is built with
	 * no arguments, so only its default field values are sent.
	 */
	private void loadAccount(){
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		
		final AccountInfoQueryRequest request = new AccountInfoQueryRequest();
		String queryJson = gson.toJson(request);

		String jstr = "{\"requestMetaInfo\":" + requestMetaInfo + ","+ "\"AccountInfoQueryRequest\":" + queryJson + "}";
        Log.e("电子钱包请求：", jstr);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        try {
            // If the UTF-8 encoding throws, the stack trace is printed and the request is still
            // sent without a body entity.
            params.setBodyEntity(new StringEntity(jstr, "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The callback gets no loading message, so a plain LoadingDialog is shown.
        http.send(HttpRequest.HttpMethod.POST, "https://ssl2.booking.example/tops-openapi/service/flight/basic", params, new RequestCallBackWithLoading<String>(mActivity) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // super.onSuccess closes the dialog before parsing, so the dialog closes even when
                // parsing fails.
                super.onSuccess(responseInfo);
                try {
					JSONObject json = new JSONObject(responseInfo.result);
					// If the key "AccountInfoQueryResponse" is missing, JSONException is thrown,
					// caught and logged, a failure message is shown and the balance is left
					// unchanged.
					String str = json.get("AccountInfoQueryResponse").toString();
					AccountInfoQueryResponse response = gson.fromJson(str, AccountInfoQueryResponse.class);
					// The available amount passes through CommonUtils.getDecimal, then
					// SplitMoney.getMoney with argument 4, and the result is shown.
					mTvBalance.setText(SplitMoney.getMoney(CommonUtils.getDecimal(response.getAvailableAmount()), 4));
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(mActivity, "网络不给力，请重试");
				}
            }
        });
	}

	@Override
	public void onClick(View v) {
		// Each of the four rows opens one screen. Clicks from any other view id fall through and
		// do nothing.
		switch (v.getId()) {
		case R.id.layout_shouzhi:
			CommonUtils.openActivity(mActivity, ActivityBills.class);
			break;
		case R.id.layout_chongzhi:
			CommonUtils.openActivity(mActivity, ActivityRecharge.class);
			break;
		case R.id.layout_tuikuan:
			CommonUtils.openActivity(mActivity, ActivityRefund.class);
			break;
		case R.id.layout_dongjie:
			CommonUtils.openActivity(mActivity, ActivityFreeze.class);
			break;
		}
	}
}
