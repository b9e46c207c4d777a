/*
 * Shows a notification's HTML content and, as soon as the screen opens, sets RESULT_OK with the
 * notification's orderId. The caller therefore receives that id however the screen is closed.
 */
package com.solvarex.tdx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.NotifyItem;

/**
 * 消息详情：显示消息内容（extra "notifyItem"），返回时把它的 orderId 交给消息列表标为已读
 */
public class ActivityMessageDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		NotifyItem item = (NotifyItem) getIntent().getSerializableExtra("notifyItem");
		// Null content becomes an empty string before it is passed to Html.fromHtml.
		String content = item.getContent() == null ? "" : item.getContent();
		((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(content));
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent data = new Intent();
		data.putExtra("orderId", item.getOrderId());
		// The result is set in onCreate rather than in the back handler, so the system back key
		// also delivers the orderId.
		setResult(RESULT_OK, data);
	}
}
