/*
 * Shows an insurance order's id and total price passed in through the intent, fetches the wallet
 * balance on start, and on submit sends an account-payment request whose password field holds the
 * entered text, RSA-encrypted and Base64-encoded. Both network calls post a hand-built JSON body
 * that pairs the app's request meta info with one request object, and they read the JSON reply on
 * success. A successful payment reply, like a "9000" status reaching mHandler, opens
 * ActivityGlobal with a "toMoreMenu" flag, while the hardware back key opens it with
 * "BaoxianDetailCallback".
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.RequestMetaInfo;
import com.solvarex.tdx.entity.ResponseMetaInfo;
import com.solvarex.tdx.entity.account.AccountInfoQueryRequest;
import com.solvarex.tdx.entity.account.AccountInfoQueryResponse;
import com.solvarex.tdx.entity.pay.PayInfo;
import com.solvarex.tdx.entity.pay.PayRequest;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.Base64Utils;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.RSAUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.PublicKey;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:保险提交订单页面
 */
public class ActivityBaoxianPay extends BaseActivity {
	/**
	 * 用于保存的Activity对象
	 */
	Activity mActivity = this;

	private TextView mOrderId;

	private TextView mTotalPay;

	private EditText mPay;

	private TextView mPaySubmit;

	String orderId;
	private String totalprice;

	private ImageView mBack;

	/**
	 * Reads the trimmed text of mPay, encrypts its bytes (platform default charset) with the
	 * public key from the asset rsa_public_tdx_key.pem, and returns the Base64 text; any failure
	 * while loading or encrypting is printed and yields null, which then goes into PayInfo as is.
	 */
	final String getpassword() {
		String xunizhanghao = mPay.getText().toString().trim();

		try {
			InputStream open = getResources().getAssets().open("rsa_public_tdx_key.pem");
			PublicKey publicK = RSAUtils.loadPublicKey(open);
			byte[] data = xunizhanghao.getBytes();
			//加密后的字节数组
			byte[] encodedData = RSAUtils.encryptData(data, publicK);
			String encode = Base64Utils.encode(encodedData);
			return encode;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Opens ActivityGlobal with BaoxianDetailCallback set to true, then finishes this screen.
	 */
	final void goBack() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("BaoxianDetailCallback", true);
		CommonUtils.openActivity(mActivity, ActivityGlobal.class, bundle);
		finish();
	}

	// 判断是否从支付页面返回
	private boolean afterPay = false;

	/**
	 * 获取电子钱包信息
	 */
	private void loadAccount() {
		// 封装Meta信息成JSON串
		RequestMetaInfo metaObj = TdxApp.getInstance().getRequestMetaInfo();
		// Meta and body are serialized separately and joined by string concatenation, so the outer
		// keys "requestMetaInfo" and "AccountInfoQueryRequest" are fixed here rather than by a
		// wrapper class.
		String metaJson = gson.toJson(metaObj);
		// 封装具体请求信息成JSON串
		AccountInfoQueryRequest request = new AccountInfoQueryRequest();
		String objJson = gson.toJson(request);
		String jsonStr = "{\"requestMetaInfo\":" + metaJson + ",\"AccountInfoQueryRequest\":" + objJson + "}";
		Log.e("电子钱包请求：", jsonStr);
		RequestParams params = new RequestParams();
		try {
			// If utf-8 encoding fails, the exception is only printed and the POST still goes out
			// with no body entity.
			StringEntity entity = new StringEntity(jsonStr, "utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://service.example/tops-openapi/service/flight/basic", params, new RequestCallBackWithLoading<String>(mActivity) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// A reply without the AccountInfoQueryResponse key throws JSONException here,
					// which is printed and leaves mResponse and the balance label unchanged.
					String r = jsonObject.get("AccountInfoQueryResponse").toString();
					mResponse = gson.fromJson(r, AccountInfoQueryResponse.class);
					mTvAmount.setText("(可用余额" + CommonUtils.getDecimal(mResponse.getAvailableAmount()) + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Holds the last parsed wallet reply; it stays null until loadAccount's request succeeds.
	 */
	AccountInfoQueryResponse mResponse;
	TextView mTvAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxian_pay);

		mTvAmount = (TextView) findViewById(R.id.tv_amount);
		orderId = getIntent().getStringExtra("orderId");
		totalprice = getIntent().getStringExtra("totalPrice");

		mOrderId = (TextView) findViewById(R.id.order_id);
		mTotalPay = (TextView) findViewById(R.id.total_pay);
		mPay = (EditText) findViewById(R.id.et_pay);

		// Runs after mTvAmount is found at the top of onCreate, because its success callback
		// writes the balance into that view.
		loadAccount();

		mPaySubmit = (TextView) findViewById(R.id.pay_submit);
		mPaySubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 封装Meta信息成JSON串
				RequestMetaInfo metaObj = TdxApp.getInstance().getRequestMetaInfo();
				String metaJson = gson.toJson(metaObj);
				// 封装具体请求信息成JSON串
				PayInfo payInfo = new PayInfo("ACCOUNTPAY", null, null, null, getpassword());
				PayRequest obj = new PayRequest(orderId, "11111111111", payInfo);
				String objJson = gson.toJson(obj);

				String jsonStr = "{\"requestMetaInfo\":" + metaJson + ",\"PayRequest\":" + objJson + "}";
				RequestParams params = new RequestParams();
				try {
					StringEntity entity = new StringEntity(jsonStr, "utf-8");
					params.setBodyEntity(entity);
				} catch (UnsupportedEncodingException e1) {

					e1.printStackTrace();
				}
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, "https://service.example/tops-openapi/service/insure", params, new RequestCallBackWithLoading<String>(mActivity, "正在提交，请稍后...") {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Only responseMetaInfo is read: a resultCode of "0" counts as
							// success, any other code shows its reason in a toast, and a missing
							// key throws JSONException that is just printed.
							String r = jsonObject.get("responseMetaInfo").toString();
							ResponseMetaInfo response = gson.fromJson(r, ResponseMetaInfo.class);
							if (StringUtils.isEquals(response.getResultCode(), "0")) {
								// toMoreMenu does not call finish, so this screen stays beneath
								// ActivityGlobal after a successful payment.
								toMoreMenu();
							} else {
								ToastUtils.show(mActivity, response.getReason());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

			}
		});
		//==============================初始化默认数据======================

		mOrderId.setText(orderId);

		mTotalPay.setText(totalprice);

		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back arrow only finishes this activity, unlike the hardware back
				// key, which goes through goBack to ActivityGlobal.
				ActivityBaoxianPay.this.finish();

			}
		});

	}

	/**
	 * Opens ActivityGlobal with toMoreMenu set to true; both the server payment reply and the
	 * handler's success branch lead here.
	 */
	final void toMoreMenu() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("toMoreMenu", true);
		CommonUtils.openActivity(mActivity, ActivityGlobal.class, bundle);
	}

	//========================支付宝相关=================================
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * handleMessage switches on msg.what: SDK_PAY_FLAG expects msg.obj to be the raw result
	 * string, which PayResult parses for its status, while SDK_CHECK_FLAG shows msg.obj in a
	 * toast; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// The cast throws ClassCastException if a sender posts anything other than a
					// String here.
					String resultStatus = new PayResult((String) msg.obj).getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
						toMoreMenu();
					} else {
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就判断为支付失败
							Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(mActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}

	};
}
