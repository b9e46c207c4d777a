/*
 * Shows the wallet's freeze records in a list. It reuses ActivityBills' static helpers: post sends
 * the query, answer extracts the AccountFreezeQueryResponse payload, and showRecords fills the
 * list and the empty view. The query runs once, from onCreate.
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
import com.solvarex.tdx.entity.account.AccountFreezeQueryRequest;
import com.solvarex.tdx.entity.account.AccountFreezeQueryResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;

import org.json.JSONException;

/**
 * 电子钱包 - 冻结记录
 */
public class ActivityFreeze extends BaseActivity {

	Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeze);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadFreezes();
	}

	/**
	 * Sends an empty AccountFreezeQueryRequest; the records come back through the loading
	 * callback.
	 */
	final void loadFreezes() {
		ActivityBills.post(this, "AccountFreezeQueryRequest", new AccountFreezeQueryRequest(), new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					String str = ActivityBills.answer(ActivityFreeze.this, responseInfo.result, "AccountFreezeQueryResponse");
					// A null from answer means there is nothing to map, so the list is left
					// untouched.
					if (str == null) {
						return;
					}
					AccountFreezeQueryResponse response = gson.fromJson(str, AccountFreezeQueryResponse.class);
					// The list and empty views are looked up at response time and passed to the
					// shared renderer.
					ActivityBills.showRecords(mActivity, (ListView) findViewById(R.id.list), findViewById(R.id.tv_empty),
							response.getRecords());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
