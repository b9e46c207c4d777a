/*
 * Lists the wallet's refund records. onCreate calls loadRefunds once, which posts an
 * AccountRefundQueryRequest through ActivityBills.post. It then passes the records of the
 * AccountRefundQueryResponse to ActivityBills.showRecords together with the list view and the
 * empty view. The list is not reloaded later.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.lidroid.xutils.http.ResponseInfo;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.account.AccountRefundQueryRequest;
import com.solvarex.tdx.entity.account.AccountRefundQueryResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;

import org.json.JSONException;

/**
 * 电子钱包 - 退款记录
 */
public class ActivityRefund extends BaseActivity {

	Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadRefunds();
	}

	final void loadRefunds() {
		ActivityBills.post(this, "AccountRefundQueryRequest", new AccountRefundQueryRequest(), new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					String str = ActivityBills.answer(ActivityRefund.this, responseInfo.result, "AccountRefundQueryResponse");
					// A null answer means the expected response key was absent; returning leaves
					// the screen as the layout defines it.
					if (str == null) {
						return;
					}
					AccountRefundQueryResponse response = gson.fromJson(str, AccountRefundQueryResponse.class);
					// Both the list and tv_empty are handed over, so showRecords can switch
					// between them depending on the records.
					ActivityBills.showRecords(mActivity, (ListView) findViewById(R.id.list), findViewById(R.id.tv_empty),
							response.getRecords());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
