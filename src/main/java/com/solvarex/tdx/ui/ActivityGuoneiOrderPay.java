/*
 * Shows an order's id and settle price and lets the user pay it either from an account balance,
 * using an RSA-encrypted password, or through Alipay. onCreate reads the CreateOrderCommonResponse
 * passed in the intent and starts two asynchronous queries: one for the fee, which fills in the
 * Alipay total and fee label, and one for the available balance. It then wires the method
 * selectors and the submit button. Each server call posts a JSON body that pairs the app's request
 * meta info with one named request object, and reads the matching named object from the reply. A
 * successful account payment and an Alipay success status both lead to toMoreMenu.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.ResponseMetaInfo;
import com.solvarex.tdx.entity.account.AccountInfoQueryRequest;
import com.solvarex.tdx.entity.account.AccountInfoQueryResponse;
import com.solvarex.tdx.entity.alipay.GetPayLinkRequest;
import com.solvarex.tdx.entity.alipay.GetPayLinkResponse;
import com.solvarex.tdx.entity.createorder.CreateOrderCommonResponse;
import com.solvarex.tdx.entity.fee.AppAccessFeesRequest;
import com.solvarex.tdx.entity.fee.AppAccessFeesResponse;
import com.solvarex.tdx.entity.orderpay.OrderPayRequest;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.Base64Utils;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.RSAUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGuoneiOrderPay extends BaseActivity {
	private TextView mOrderId;
	private TextView mTotalPay;
	TextView mTotalAlipay;
	private EditText mPay;
	private ImageView mSelectTdxPay;
	private ImageView mSelectAlipay;
	private TextView mPaySubmit;
	private ImageView mBack;
	private ImageView mImgzhifu;
	Activity mActivity = this;
	CreateOrderCommonResponse createOrderCommonResponse;
	TextView mOrderMoney;
	String orderId;
	/**
	 * Available balance in yuan, parsed from the balance query reply. It stays 0 until that reply
	 * arrives, so an account payment submitted before then fails the balance check.
	 */
	double userMoney;
	/**
	 * Either "tdx" for account payment or "alipay". onCreate sets it to "tdx" before the first
	 * changePayWay, and the submit listener branches on it.
	 */
	String payWay = "";
	private boolean afterPay = false;
	/**
	 * Message code that the payment thread posts to mHandler together with the Alipay result map.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	TextView mTvFee;

	/**
	 * Keeps the selector icons and the password field in step with payWay. Any value other than
	 * "tdx", "alipay" included, takes the else branch, which makes the password field unfocusable
	 * so nothing can be typed into it.
	 */
	final void changePayWay() {
		if (StringUtils.isEquals(payWay, "tdx")) {
			mSelectTdxPay.setImageResource(R.drawable.xuanzhongyuanjiaojuxing);
			mSelectAlipay.setImageResource(R.drawable.weixuanjuanjiaojuxing);
			mImgzhifu.setImageResource(R.drawable.mimagaoliang);
			mPay.setFocusable(true);
			mPay.setFocusableInTouchMode(true);
			mPay.requestFocus();
		} else {
			mPay.setFocusable(false);
			mPay.setFocusableInTouchMode(false);
			mPay.clearFocus();
			mSelectTdxPay.setImageResource(R.drawable.weixuanjuanjiaojuxing);
			mSelectAlipay.setImageResource(R.drawable.xuanzhongyuanjiaojuxing);
			mImgzhifu.setImageResource(R.drawable.mimaweishuru);
		}
	}

	
	//订单支付接口参数
	final OrderPayRequest getOrderPayRequest() {
		// The request carries the order id and external id from the intent's order, pay type
		// ACCOUNTPAY, and an empty operator and after-pay URL.
		OrderPayRequest orderPayRequest = new OrderPayRequest();
		orderPayRequest.setOrderID(orderId);

		orderPayRequest.setExternalOrderID(createOrderCommonResponse
				.getExternalOrderId());
		orderPayRequest.setOperator("");
		orderPayRequest.setAfterPayUrl("");
		orderPayRequest.setPayType("ACCOUNTPAY");
		// The password is trimmed, encrypted with the public key read from the app's assets, and
		// Base64-encoded before it is set on the request, so the plain text is never put in the
		// body.
		String pwd = mPay.getText().toString().trim();
		try {
			PublicKey publicKey = RSAUtils.loadPublicKey(ActivityGuoneiOrderPay.this.getResources().getAssets().open("rsa_public_tdx_key.pem"));
			byte[] encryptByte = RSAUtils.encryptData(pwd.getBytes(), publicKey);
			String afterencrypt = Base64Utils.encode(encryptByte);
			orderPayRequest.setPayPassword(afterencrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderPayRequest;
	
	}

	/**
	 * Opens ActivityGlobal with the GuoneiDetailCallback flag instead of just finishing. Both the
	 * system back key and the back image route through here.
	 */
	final void goBack() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("GuoneiDetailCallback", true);
		CommonUtils.openActivity(mActivity,ActivityGlobal.class, bundle);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guonei_order_pay);
		mTvFee = (TextView) findViewById(R.id.tv_fee);
		// The whole screen depends on this serializable extra: the order id, price and external id
		// are all read from it.
		createOrderCommonResponse = (CreateOrderCommonResponse) getIntent().getSerializableExtra("createOrderCommonResponse");
		orderId = createOrderCommonResponse.getOrderId();
		// The fee query takes the amount in cents as an integer string. Rounding absorbs
		// floating-point error: 19.99 * 100 is 1998.9999999999998 as a double, which rounds to
		// "1999" rather than truncating to 1998.
		loadFee(Integer.toString((int) Math.round(createOrderCommonResponse.getOrderSettlePrice() * 100)));
		mOrderId = (TextView) findViewById(R.id.order_id);
		mTotalPay = (TextView) findViewById(R.id.total_pay);
		mTotalAlipay = (TextView) findViewById(R.id.total_alipay);
		mOrderMoney = (TextView) findViewById(R.id.order_money);
		mPay = (EditText) findViewById(R.id.et_pay);
		mSelectTdxPay = (ImageView) findViewById(R.id.select_tdx_pay);
		mSelectAlipay = (ImageView) findViewById(R.id.select_alipy);
		mImgzhifu = (ImageView) findViewById(R.id.img_zhifu);
		loadAccount();
		// Account payment is preselected, which also focuses the password field.
		payWay = "tdx";
		changePayWay();
		mSelectTdxPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payWay = "tdx";
				changePayWay();
			}
		});

		mSelectAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payWay = "alipay";
				changePayWay();
			}
		});

		mPaySubmit = (TextView) findViewById(R.id.pay_submit);
		mPaySubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(payWay)) {
					ToastUtils.show(mActivity, "请选择支付方式");
				} else if (StringUtils.isEquals(payWay, "tdx")) {
					// Both values are in yuan. Only the settle price is compared, because the fee
					// is added to the Alipay total alone.
					if (userMoney < createOrderCommonResponse
							.getOrderSettlePrice()) {
						ToastUtils.show(mActivity, "账户余额不足，无法支付");
					} else {
						String reqeuestmetaInfoGson = gson
								.toJson(TdxApp.getInstance()
										.getRequestMetaInfo());
						OrderPayRequest orderPayRequest = getOrderPayRequest();
						// The body is built by string concatenation. The server reads the keys
						// "requestMetaInfo" and "OrderPayRequest", so both names must match
						// exactly.
						String Body = "{\"requestMetaInfo\":"
								+ reqeuestmetaInfoGson
								+ ",\"OrderPayRequest\":"
								+ gson.toJson(orderPayRequest) + "}";
						RequestParams requestParams = new RequestParams();
						try {
							requestParams.setBodyEntity(new StringEntity(Body,
									"utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						HttpUtils http = new HttpUtils();
						http.send(HttpRequest.HttpMethod.POST, "https://api.example/openapi/service/flight/domestic",
								requestParams,
								new RequestCallBackWithLoading<String>(
										mActivity, "正在提交，请稍后...") {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										super.onSuccess(responseInfo);
										String result = responseInfo.result;
										JSONObject jsonObject;
										String responseMetaInfo;
										try {
											jsonObject = new JSONObject(result);
											responseMetaInfo = jsonObject.get(
															"responseMetaInfo")
															.toString();
											ResponseMetaInfo responseMetaInfo2 = gson
													.fromJson(
															responseMetaInfo,
															ResponseMetaInfo.class);
											// A result code of "0" counts as success; any other
											// code shows the server's reason text.
											if (StringUtils.isEquals(
													responseMetaInfo2
															.getResultCode(),
													"0")) {
												ToastUtils.show(mActivity,
														"支付成功");
												toMoreMenu();
											} else {
												ToastUtils.show(mActivity,
														responseMetaInfo2
																.getReason());
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				} else if (StringUtils.isEquals(payWay, "alipay")) {
					String reqeuestmetaInfoGson = gson.toJson(TdxApp
							.getInstance().getRequestMetaInfo());
					// The Alipay path asks the server for a pay link for the same order ids,
					// marked as a mobile request with pay type ALIPAY.
					GetPayLinkRequest getPayLinkRequest = new GetPayLinkRequest();
					getPayLinkRequest.setOrderID(orderId);
					getPayLinkRequest
							.setExternalOrderID(createOrderCommonResponse
									.getExternalOrderId());
					getPayLinkRequest.setOperator("");
					getPayLinkRequest.setPayType("ALIPAY");
					getPayLinkRequest.setMobile(true);
					String Body = "{\"requestMetaInfo\":"
							+ reqeuestmetaInfoGson + ",\"GetPayLinkRequest\":"
							+ gson.toJson(getPayLinkRequest) + "}";
					Log.e("支付宝请求：", Body);
					RequestParams requestParams = new RequestParams();
					try {
						requestParams.setBodyEntity(new StringEntity(Body,
								"utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, "https://api.example/openapi/service/flight/domestic",
							requestParams,
							new RequestCallBackWithLoading<String>(mActivity,
									"正在提交，请稍后...") {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									super.onSuccess(responseInfo);
									String result = responseInfo.result;
									JSONObject jsonObject;
									String responseMetaInfo;
									try {
										jsonObject = new JSONObject(result);
										responseMetaInfo = jsonObject
														.get("responseMetaInfo")
														.toString();
										ResponseMetaInfo responseMetaInfo2 = gson
												.fromJson(
														responseMetaInfo,
														ResponseMetaInfo.class);
										if (StringUtils.isEquals(
												responseMetaInfo2
														.getResultCode(), "0")) {
											// On success, the reply's GetPayLinkResponse object
											// supplies the order string that pay() hands to the
											// Alipay SDK.
											String getPayLinkResponse = jsonObject.get(
															"GetPayLinkResponse")
															.toString();
											GetPayLinkResponse getPayLinkResponse2 = gson
													.fromJson(
															getPayLinkResponse,
															GetPayLinkResponse.class);
											pay(getPayLinkResponse2.getPayUrl());
										} else {
											ToastUtils.show(mActivity,
													responseMetaInfo2
															.getReason());
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}

			}
		});
		mOrderId.setText(createOrderCommonResponse.getOrderId());
		mTotalPay.setText(createOrderCommonResponse.getOrderSettlePrice() + "");
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * 用户可用余额查询接口
	 * */
	private void loadAccount() {
		// Sends an empty AccountInfoQueryRequest with the meta info. The reply's AvailableAmount
		// string is parsed into userMoney and also shown, formatted, next to the account option.
		final String reqeuestmetaInfoGson = gson.toJson(TdxApp.getInstance()
				.getRequestMetaInfo());
		AccountInfoQueryRequest accountInfoQueryRequest = new AccountInfoQueryRequest();
		final String Body = "{\"requestMetaInfo\":" + reqeuestmetaInfoGson
				+ ",\"AccountInfoQueryRequest\":"
				+ gson.toJson(accountInfoQueryRequest) + "}";
		Log.e("电子钱包请求：", Body);
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.setBodyEntity(new StringEntity(Body, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/openapi/service/flight/basic", requestParams,
				new RequestCallBackWithLoading<String>(mActivity) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String result = responseInfo.result;
						JSONObject jsonObject;
						String accountInfoQueryResponse;
						try {
							jsonObject = new JSONObject(result);
							accountInfoQueryResponse = jsonObject
									.get("AccountInfoQueryResponse").toString();
							AccountInfoQueryResponse accountInfoQueryResponse2 = gson
									.fromJson(
											accountInfoQueryResponse,
											AccountInfoQueryResponse.class);
							// The amount arrives as a string, so a non-numeric value would make
							// parseDouble throw here rather than in the JSON catch.
							userMoney = Double.parseDouble(accountInfoQueryResponse2.getAvailableAmount());
							mOrderMoney.setText("(可用余额" + CommonUtils.getDecimal(accountInfoQueryResponse2.getAvailableAmount()) + ")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
//手续费查询接口
	private void  loadFee (String money ) {
		// Posts the cents amount from onCreate to the basic service, then writes the Alipay total
		// and the fee label from the reply.
		final String reqeuestmetaInfoGson = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		AppAccessFeesRequest appAccessFeesRequest = new AppAccessFeesRequest(money);
		final String Body = "{\"requestMetaInfo\":" + reqeuestmetaInfoGson
				+ ",\"AppAccessFeesRequest\":"
				+ gson.toJson(appAccessFeesRequest) + "}";
		Log.e("手续费请求：", Body);
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.setBodyEntity(new StringEntity(Body, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/openapi/service/flight/basic", requestParams,
				new RequestCallBackWithLoading<String>(mActivity) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						String result = responseInfo.result;
						JSONObject jsonObject;
						String accountInfoQueryResponse;
						try {
							jsonObject = new JSONObject(result);
							accountInfoQueryResponse = jsonObject
									.get("AppAccessFeesResponse").toString();
							AppAccessFeesResponse appAccessFeesResponse = gson.fromJson(accountInfoQueryResponse,AppAccessFeesResponse.class);
							// The fee is a string of cents, parsed twice below: once for the total
							// and once for the label.
							String fees = appAccessFeesResponse.getFees();
							double total = createOrderCommonResponse.getOrderSettlePrice();
							// The fee comes back in cents while the settle price is in yuan, so
							// the total is summed in cents and divided back. For example, 1234.5
							// yuan with fee "370" gives 123450 + 370 = 123820, shown as 1238.20.
							double sum = total * 100 + Double.parseDouble(fees);
							mTotalAlipay.setText(String.format("%.2f", sum / 100));
							// The label uses plain double division, so a fee of "370" shows as
							// 3.7, not 3.70.
							mTvFee.setText("(含手续费 " +Double.parseDouble(fees)/100 +")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * After a successful payment, the order detail that asked for it (request code 108) gets
	 * RESULT_OK; otherwise ActivityGlobal is opened with the "toMoreMenu" flag.
	 */
	final void toMoreMenu() {
		// getCallingActivity is non-null only when this screen was started for a result.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		// When started normally, the flag tells ActivityGlobal where to land after payment.
		Bundle bundle = new Bundle();
		bundle.putBoolean("toMoreMenu", true);
		CommonUtils.openActivity(mActivity, ActivityGlobal.class, bundle);
	}
	

	/**
	 * Starts the Alipay SDK payment for the order string from the pay-link reply.
	 */
	public void pay(final String payUrl) {
		// payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
		// posted to mHandler because views and toasts must be used from the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ActivityGuoneiOrderPay.this);
				Map<String, String> result = alipay.payV2(payUrl, true);
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * show toasts and start activities.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultStatus = payResult.getResultStatus();
				
				// Only resultStatus "9000" is treated as success and leads to toMoreMenu; any
				// other status shows the failure toast and leaves the user on this screen.
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.show(ActivityGuoneiOrderPay.this, "支付成功");
					toMoreMenu();
				} else {
					Toast.makeText(ActivityGuoneiOrderPay.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	

}
