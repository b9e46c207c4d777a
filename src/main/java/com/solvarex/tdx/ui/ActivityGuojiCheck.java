/*
 * Confirms a created international order by showing its order ID and routes the user back into
 * ActivityGlobal. ViewUtils.inject binds the two buttons to click before initView runs. The
 * header's left icon, the back key and the manage button all open ActivityGlobal with the
 * GuojiDetailCallback flag, while the ticket button opens it with GuojiLocationSelect. Each route
 * finishes this screen, so it does not stay on the back stack.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.entity.createorder.CreateOrderCommonResponse;
import com.solvarex.tdx.R;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.widget.HeaderView;

public class ActivityGuojiCheck extends BaseActivity {

	private void initView() {
		HeaderView title = (HeaderView) findViewById(R.id.title);
		title.setTitle("国际机票");
		// Expects the order response under createOrderCommonResponse; without it the getOrderId
		// call throws.
		CreateOrderCommonResponse response = (CreateOrderCommonResponse) getIntent()
				.getSerializableExtra("createOrderCommonResponse");
		TextView tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_num.setText(response.getOrderId());

		title.setOnLeftImagListener(new HeaderView.OnLeftImagListener() {
			@Override
			public void onClick(View view) {
				toGuojiOrderList();
			}
		});
	}

	private void toGuojiLocationSelect() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("GuojiLocationSelect", true);
		CommonUtils.openActivity(ActivityGuojiCheck.this, ActivityGlobal.class, bundle);
		finish();
	}

	final void toGuojiOrderList() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("GuojiDetailCallback", true);
		CommonUtils.openActivity(ActivityGuojiCheck.this, ActivityGlobal.class, bundle);
		finish();
	}

	/**
	 * Back goes to the order list instead of the previous screen.
	 */
	@Override
	public void onBackPressed() {
		toGuojiOrderList();
	}

	@OnClick({ R.id.btn_ticket_guojiCheck, R.id.btn_manager_guojiCheck })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_ticket_guojiCheck:
			toGuojiLocationSelect();
			break;
		case R.id.btn_manager_guojiCheck:
			toGuojiOrderList();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoji_check);
		ViewUtils.inject(this);
		initView();
	}

}
