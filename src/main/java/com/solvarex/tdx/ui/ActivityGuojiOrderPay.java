/*
 * Shows a created flight order and lets the user pay it either from the account balance with an
 * encrypted password or through the Alipay SDK. The order arrives as a serialized
 * CreateOrderCommonResponse extra. onCreate then fires two asynchronous POSTs: one for the access
 * fee, one for the account balance. Their callbacks fill in the fee-inclusive Alipay total and
 * userMoney. Every request is a JSON envelope of the shared request meta info plus one named
 * payload, and replies are read back by key. Both payment paths end in toMoreMenu on success; the
 * Alipay one runs on a worker thread that posts its result to mHandler.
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

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGuojiOrderPay extends BaseActivity {

	/**
	 * Kept as a field so the anonymous listeners and callbacks can pass the activity as a Context.
	 */
	Activity mActivity = this;
	private ImageView mBack, mSelectTdxPay, mSelectAlipay,mImgzhifu;
	private TextView mOrderId, mTotalPay, mPaySubmit, mTvFee, mTotalAlipay,mOrderMoney;
	CreateOrderCommonResponse createOrderCommonResponse;
	/**
	 * Balance parsed from the account query reply; it stays 0 until that reply arrives, so a
	 * balance payment submitted earlier is refused as insufficient.
	 */
	double userMoney;
	String orderId;
	// 支付密码
	private EditText mPay;
	// "tdx"：天悦行支付，"alipay"：支付宝
	String payWay = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoji_order_pay);

		mTvFee = (TextView) findViewById(R.id.tv_fee);

		// The extra is required: its order ID, external order ID and settle price feed every
		// request and label, so the screen cannot start without it.
		createOrderCommonResponse = (CreateOrderCommonResponse) getIntent().getSerializableExtra("createOrderCommonResponse");
		orderId = createOrderCommonResponse.getOrderId();
		// The fee query takes the settle price in hundredths as a whole number, e.g. 100.5 gives
		// Math.round(10050.0) = "10050". mTvFee is looked up before this call because the reply
		// writes to it.
		loadFee(Integer.toString((int) Math.round(createOrderCommonResponse.getOrderSettlePrice() * 100)));

		mOrderId = (TextView) findViewById(R.id.order_id);
		mTotalPay = (TextView) findViewById(R.id.total_pay);
		mTotalAlipay = (TextView) findViewById(R.id.total_alipay);
		mOrderMoney = (TextView) findViewById(R.id.order_money);

		mPay = (EditText) findViewById(R.id.et_pay);
		mSelectTdxPay = (ImageView) findViewById(R.id.select_tdx_pay);
		mSelectAlipay = (ImageView) findViewById(R.id.select_alipy);
		mImgzhifu=(ImageView) findViewById(R.id.img_zhifu);

		// Called after mOrderMoney is found, because the reply writes the balance label there.
		loadAccount();

		// 默认选中天悦行支付
		payWay = "tdx";
		// changePayWay touches mPay and all three images, so it must run after they are found
		// above.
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
			public void onClick(View arg0) {
				// Dispatches on payWay; onCreate sets it to "tdx", so the empty-string branch only
				// triggers if it is cleared elsewhere.
				if (StringUtils.isEmpty(payWay)) { // 未 选 择 支 付 方 式
					ToastUtils.show(mActivity, "请选择支付方式");
				} else if (StringUtils.isEquals(payWay, "tdx")) {// 天悦行 支 付
					// Compares the balance with the settle price alone; the fee added to the
					// Alipay total is not part of this check.
					if (userMoney < createOrderCommonResponse.getOrderSettlePrice())// 账 户 余额 不足
					{
						ToastUtils.show(mActivity, "账户余额不足，无法支付");
					} else {// 直接支付
						String mTopsRequestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
						OrderPayRequest orderPayRequest = getOrderPayRequest();
						// The payload key must match what the server expects next to
						// "requestMetaInfo"; the other requests use their own payload keys the
						// same way.
						String jsonSubmitObject = "{\"requestMetaInfo\":" + mTopsRequestMetaInfo + ",\"OrderPayRequest\":" + gson.toJson(orderPayRequest) + "}";
						// 请求中含加密后的支付密码，只记录订单号
						Log.e("订单支付请求：", "orderID=" + orderId);
						RequestParams params = new RequestParams();
						try {
							params.setBodyEntity(new StringEntity(jsonSubmitObject, "utf-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						HttpUtils http = new HttpUtils();
						// The outcome depends only on the reply's responseMetaInfo: result code
						// "0" leaves through toMoreMenu, and anything else shows the server's
						// reason text.
						http.send(HttpRequest.HttpMethod.POST, "https://api.booking-service.example/tops-openapi/service/flight/international", params,
								new RequestCallBackWithLoading<String>(mActivity, "正在提交，请稍后...") {
									@Override
									public void onSuccess(ResponseInfo<String> paramResponseInfo) {
										super.onSuccess(paramResponseInfo);
										try {
											JSONObject jsobject = new JSONObject(paramResponseInfo.result);
											// toString plus the String cast turns the nested JSON
											// object back into text for Gson; a missing key throws
											// JSONException, which is only printed, so no message
											// is shown.
											Object result_temp_json = jsobject.get("responseMetaInfo").toString();
											ResponseMetaInfo responseMetaInfo = gson.fromJson((String) result_temp_json, ResponseMetaInfo.class);
											if (StringUtils.isEquals(responseMetaInfo.getResultCode(), "0")) {
												toMoreMenu();
											} else {
												ToastUtils.show(mActivity, responseMetaInfo.getReason());
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				} else if (StringUtils.isEquals(payWay, "alipay")) {// 支 付 宝 支付
					String mTopsRequestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
					GetPayLinkRequest getPayLinkRequest = new GetPayLinkRequest();
					getPayLinkRequest.setOrderID(orderId);
					getPayLinkRequest.setExternalOrderID(createOrderCommonResponse.getExternalOrderId());
					getPayLinkRequest.setOperator("");// 操作人，可以为空
					getPayLinkRequest.setPayType("ALIPAY");
					getPayLinkRequest.setMobile(true);
					// Built the same way as the balance request, but names the GetPayLinkRequest
					// payload with pay type "ALIPAY" and the mobile flag set.
					String jsonSubmitObject = "{\"requestMetaInfo\":" + mTopsRequestMetaInfo + ",\"GetPayLinkRequest\":" + gson.toJson(getPayLinkRequest) + "}";
					Log.e("支付宝请求：", jsonSubmitObject);
					RequestParams params = new RequestParams();
					try {
						params.setBodyEntity(new StringEntity(jsonSubmitObject, "utf-8"));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					HttpUtils http = new HttpUtils(); 
					http.send(HttpRequest.HttpMethod.POST, "https://api.booking-service.example/tops-openapi/service/flight/international", params,
							new RequestCallBackWithLoading<String>(mActivity, "正在提交，请稍后...") {
								@Override
								public void onSuccess(ResponseInfo<String> paramResponseInfo) {
									super.onSuccess(paramResponseInfo);
									try {
										JSONObject jsobject = new JSONObject(paramResponseInfo.result);
										Object result_temp_json = jsobject.get("responseMetaInfo").toString();
										ResponseMetaInfo responseMetaInfo = gson.fromJson((String) result_temp_json, ResponseMetaInfo.class);
										if (StringUtils.isEquals(responseMetaInfo.getResultCode(), "0")) {
											// The same reply text is parsed again to extract the
											// GetPayLinkResponse payload. Its pay URL is then
											// passed to pay() as the SDK's order info.
											JSONObject jsobject2 = new JSONObject(paramResponseInfo.result);
											Object result_temp_json2 = jsobject2.get("GetPayLinkResponse").toString();
											GetPayLinkResponse getPayLinkResponse = gson.fromJson((String) result_temp_json2, GetPayLinkResponse.class);											
											String url = getPayLinkResponse.getPayUrl();//调起支付宝进行支付
											pay(url);
										} else {
											ToastUtils.show(mActivity, responseMetaInfo.getReason());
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
		// Shown as the raw double's string form, so 100.5 appears as "100.5" without formatting.
		mTotalPay.setText("" + createOrderCommonResponse.getOrderSettlePrice());

		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * Swaps the selected and unselected images between the two options. It makes the password
	 * field editable and focused only for balance payment. For Alipay it removes focus so no
	 * password is typed.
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

	/**
	 * Reports RESULT_OK and opens ActivityGlobal with the toMoreMenu flag; both successful payment
	 * paths land here.
	 */
	final void toMoreMenu() {
		setResult(RESULT_OK);
		Bundle b = new Bundle();
		b.putBoolean("toMoreMenu", true);
		CommonUtils.openActivity(mActivity, ActivityGlobal.class, b);
	}

	/**
	 * Opens ActivityGlobal with the GuojiDetailCallback flag rather than simply finishing, so back
	 * and the back arrow go through the same path.
	 */
	final void goBack() {
		Bundle b = new Bundle();
		b.putBoolean("GuojiDetailCallback", true);
		CommonUtils.openActivity(mActivity, ActivityGlobal.class, b);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Builds the balance-payment payload from the order IDs with pay type "ACCOUNTPAY" and the
	 * typed password. It must run on submit, since it reads mPay at that moment.
	 */
	final OrderPayRequest getOrderPayRequest() {
		OrderPayRequest request = new OrderPayRequest();
		request.setOrderID(orderId);
		request.setExternalOrderID(createOrderCommonResponse.getExternalOrderId());
		request.setOperator("");

		// 支付成功后的跳转地址，未设置时传空
		request.setAfterPayUrl("");

		request.setPayType("ACCOUNTPAY");

		// Trimmed, so leading or trailing spaces are not part of the password; an empty field is
		// still encrypted and sent.
		String pwString = mPay.getText().toString().trim();
		// 支付密码用RSA公钥加密后再Base64编码
		try {
			// The public key is loaded from the app assets on every call. The password bytes are
			// encrypted with it and Base64-encoded, so only ciphertext leaves the device.
			PublicKey publicKey = RSAUtils.loadPublicKey(getResources().getAssets().open("rsa_public_tdx_key.pem"));
			byte[] encryptByte = RSAUtils.encryptData(pwString.getBytes(), publicKey);
			String afterencrypt = Base64Utils.encode(encryptByte);
			request.setPayPassword(afterencrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Sends an empty AccountInfoQueryRequest and reads the available amount from the
	 * AccountInfoQueryResponse key of the reply.
	 */
	private void loadAccount() {
		String mTopsRequestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		AccountInfoQueryRequest accountInfoQueryRequest = new AccountInfoQueryRequest();
		String jsonSubmitObject = "{\"requestMetaInfo\":" + mTopsRequestMetaInfo + ",\"AccountInfoQueryRequest\":" + gson.toJson(accountInfoQueryRequest) + "}";
		Log.e("电子钱包请求：", jsonSubmitObject);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(jsonSubmitObject, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.booking-service.example/tops-openapi/service/flight/basic", params, new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> paramResponseInfo) {
				super.onSuccess(paramResponseInfo);
				try {
					JSONObject jsobject = new JSONObject(paramResponseInfo.result);
					Object result_temp_json = jsobject.get("AccountInfoQueryResponse").toString();
					AccountInfoQueryResponse accountInfoQueryResponse = gson.fromJson((String) result_temp_json, AccountInfoQueryResponse.class);
					// The amount arrives as a string; it is kept as a double for the balance check
					// and formatted separately for the label.
					userMoney = Double.parseDouble(accountInfoQueryResponse.getAvailableAmount());
					mOrderMoney.setText("(可用余额" + CommonUtils.getDecimal(accountInfoQueryResponse.getAvailableAmount()) + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests the access fee for an amount in hundredths and shows both the fee and the
	 * fee-inclusive Alipay total.
	 */
	private void loadFee(String orderSettlePrice) {
		String mTopsRequestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		AppAccessFeesRequest appAccessFeesRequest = new AppAccessFeesRequest(orderSettlePrice);
		String jsonSubmitObject = "{\"requestMetaInfo\":" + mTopsRequestMetaInfo + ",\"AppAccessFeesRequest\":" + gson.toJson(appAccessFeesRequest) + "}";
		Log.e("手续费请求：", jsonSubmitObject);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(jsonSubmitObject, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.booking-service.example/tops-openapi/service/flight/basic", params, new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> paramResponseInfo) {
				super.onSuccess(paramResponseInfo);
				try {
					JSONObject jsobject = new JSONObject(paramResponseInfo.result);
					Object result_temp_json = jsobject.get("AppAccessFeesResponse").toString();
					AppAccessFeesResponse appAccessFeesResponse = gson.fromJson((String) result_temp_json, AppAccessFeesResponse.class);
					String feesstr = appAccessFeesResponse.getFees();
					double fees = Double.parseDouble(feesstr);
					// Fee and price are added in hundredths and divided back. For example, price
					// 100.5 with fee "300" gives 10050 + 300 = 10350, shown as "103.5", with the
					// label "(含手续费 3.0)".
					double money = createOrderCommonResponse.getOrderSettlePrice() * 100 + fees;
					mTotalAlipay.setText(Double.toString(money / 100));
					mTvFee.setText("(含手续费 " + Double.parseDouble(feesstr) / 100 + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 支付宝支付
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Receives the SDK result posted by the pay thread, so the toasts and navigation run on the
	 * thread that created this handler rather than on the worker.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// Only "9000" counts as paid and navigates on; "8000" is reported as still being
				// confirmed, and every other status as failure, leaving the user on this screen.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
					toMoreMenu();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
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
		};
	};
	private boolean afterPay = false;

	/**
	 * PayTask.pay blocks until the payment flow returns, so it runs on a new thread. Its raw
	 * result string is wrapped in an SDK_PAY_FLAG message.
	 */
	public void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Posting through mHandler moves the result back off the worker thread before
				// PayResult parses it.
				mHandler.sendMessage(msg);
			}
		};
		// 在新线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
