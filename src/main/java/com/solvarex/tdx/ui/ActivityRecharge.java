/*
 * Tops up the wallet in four chained steps. loadRecharge creates a recharge order for the entered
 * amount, loadPayLink fetches Alipay pay info for that order id, pay runs the Alipay SDK on a
 * worker thread, and confirm sends the SDK result back so the server credits the balance. Each
 * step starts only from the previous step's success callback, and the same order id is carried
 * through all of them. Every server call goes through ActivityBills.post and ActivityBills.answer;
 * a null answer ends the chain at that step.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.lidroid.xutils.http.ResponseInfo;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.account.AccountRechargeConfirmRequest;
import com.solvarex.tdx.entity.account.AccountRechargeRequest;
import com.solvarex.tdx.entity.account.AccountRechargeResponse;
import com.solvarex.tdx.entity.alipay.GetPayLinkRequest;
import com.solvarex.tdx.entity.alipay.GetPayLinkResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import org.json.JSONException;

/**
 * 电子钱包 - 充值：输入金额后通过支付宝支付，支付成功后服务器才加到余额
 */
public class ActivityRecharge extends BaseActivity {

	Activity mActivity = this;
	private EditText mEtAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		mEtAmount = (EditText) findViewById(R.id.et_amount);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; the trimmed text is sent as the amount
				// unchanged.
				if (StringUtils.isEmpty(mEtAmount.getText().toString().trim())) {
					ToastUtils.show(mActivity, "请输入充值金额");
				} else {
					loadRecharge(mEtAmount.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * 先开一张待支付的充值单，再像订单一样取它的支付宝支付链接
	 */
	final void loadRecharge(String amount) {
		ActivityBills.post(this, "AccountRechargeRequest", new AccountRechargeRequest(amount), new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					// answer returns the body under the expected key, or null, in which case no
					// pay link is requested.
					String str = ActivityBills.answer(ActivityRecharge.this, responseInfo.result, "AccountRechargeResponse");
					if (str != null) {
						// The order id from the recharge response is the one used later for the
						// pay link and the confirmation.
						loadPayLink(gson.fromJson(str, AccountRechargeResponse.class).getOrderId());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	final void loadPayLink(final String orderId) {
		GetPayLinkRequest request = new GetPayLinkRequest();
		request.setOrderID(orderId);
		// Operator is sent empty, the pay type is fixed to ALIPAY, and the request is flagged as
		// coming from mobile.
		request.setOperator("");
		request.setPayType("ALIPAY");
		request.setMobile(true);
		ActivityBills.post(this, "GetPayLinkRequest", request, new RequestCallBackWithLoading<String>(mActivity, "正在提交，请稍后...") {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					String str = ActivityBills.answer(ActivityRecharge.this, responseInfo.result, "GetPayLinkResponse");
					if (str != null) {
						pay(orderId, gson.fromJson(str, GetPayLinkResponse.class).getPayUrl());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 支付宝的支付会阻塞，在新线程中调用，结果回到主线程
	 */
	final void pay(final String orderId, final String payInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, which is why it runs on a worker
				// thread; PayResult parses the returned string.
				final PayResult payResult = new PayResult(new PayTask(mActivity).pay(payInfo, true));
				// Toasts and the follow-up network call must run on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only status 9000 leads to confirm; 8000 only shows that the result is
						// being confirmed, and any other status shows failure, so the balance is
						// not credited from this screen in those cases.
						if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
							confirm(orderId, payResult.getResult());
						} else if (TextUtils.equals(payResult.getResultStatus(), "8000")) {
							ToastUtils.show(mActivity, "支付结果确认中");
						} else {
							ToastUtils.show(mActivity, "支付失败");
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 把支付宝的支付结果交给服务器，服务器确认后才加到余额
	 */
	final void confirm(String orderId, String payResult) {
		ActivityBills.post(this, "AccountRechargeConfirmRequest", new AccountRechargeConfirmRequest(orderId, payResult), new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					String str = ActivityBills.answer(ActivityRecharge.this, responseInfo.result, "AccountRechargeConfirmResponse");
					if (str != null) {
						// The confirm response is read as AccountRechargeResponse; its available
						// amount is formatted by CommonUtils.getDecimal before the screen closes.
						AccountRechargeResponse response = gson.fromJson(str, AccountRechargeResponse.class);
						ToastUtils.show(mActivity, "充值成功，可用余额" + CommonUtils.getDecimal(response.getAvailableAmount()));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
