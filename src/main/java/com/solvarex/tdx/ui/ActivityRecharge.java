package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lidroid.xutils.http.ResponseInfo;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.account.AccountRechargeRequest;
import com.solvarex.tdx.entity.account.AccountRechargeResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子钱包 - 充值：输入金额后提交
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
				if (StringUtils.isEmpty(mEtAmount.getText().toString().trim())) {
					ToastUtils.show(mActivity, "请输入充值金额");
				} else {
					loadRecharge(mEtAmount.getText().toString().trim());
				}
			}
		});
	}

	final void loadRecharge(String amount) {
		ActivityBills.post(this, "AccountRechargeRequest", new AccountRechargeRequest(amount), new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					String str = new JSONObject(responseInfo.result).get("AccountRechargeResponse").toString();
					AccountRechargeResponse response = gson.fromJson(str, AccountRechargeResponse.class);
					if (StringUtils.isEquals(response.getResult(), "SUCCESS")) {
						ToastUtils.show(mActivity, "充值成功，可用余额" + CommonUtils.getDecimal(response.getAvailableAmount()));
						finish();
					} else {
						ToastUtils.show(mActivity, response.getResult());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
