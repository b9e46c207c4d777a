/*
 * Shows the log entries of one hotel order as a vertical timeline. onCreate takes an
 * OrderDetailResponse from the launching Intent, puts its order id in the header and gives its log
 * list to MyAdapter. MyAdapter fills one row per entry. It styles the first row differently and
 * hides the row's "view" element on the last row.
 */
package com.solvarex.tdx.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.entity.hotelsearch.OrderDetailResponse;
import com.solvarex.tdx.entity.hotelsearch.OrderLog;

import java.util.List;

public class ActivityHotelLog extends BaseActivity{

	private Activity mActivity = this;
	private ListView mLvLog;
	private TextView mTvOrderId;
	private OrderDetailResponse mOrderDetailResponse;
	private MyAdapter myAdapter;
	private ImageView mImgBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_log);
		mLvLog = (ListView) findViewById(R.id.lv_log);
		mTvOrderId = (TextView) findViewById(R.id.tv_orderid);
		mImgBack = (ImageView) findViewById(R.id.back);
		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra must be present and hold an OrderDetailResponse with a non-null order detail,
		// or the next line throws and the screen never shows.
		mOrderDetailResponse = (OrderDetailResponse) this
				.getIntent().getSerializableExtra("mOrderDetailResponse");
		mTvOrderId.setText("订单号" + mOrderDetailResponse.getOrderDetail().getOrderId());
		myAdapter = new MyAdapter(mActivity, mOrderDetailResponse.getOrderLog());
		mLvLog.setAdapter(myAdapter);
	}

	private class MyAdapter extends BaseListAdapter<OrderLog> {

		/**
		 * Shared across getView calls and only meaningful within the call that last set it.
		 */
		ViewHolder holder;

		public MyAdapter(Context context, List<OrderLog> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OrderLog orderLog = mList.get(position);
			// A new row is inflated once, and its child views are cached in the tag; recycled rows
			// read them back instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.container_baoxian_log, null);
				holder.time_deco = (ImageView) convertView
						.findViewById(R.id.time_deco);
				holder.view = convertView.findViewById(R.id.view);
				holder.time_line = convertView.findViewById(R.id.time_line);
				holder.tvLog = (TextView) convertView.findViewById(R.id.tv_log);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tv_updateDate);
				holder.tvOperatorName = (TextView) convertView
						.findViewById(R.id.tv_operatorName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvLog.setText(orderLog.getContent());
			holder.tvDate.setText(orderLog.getTimestamp());
			holder.tvOperatorName.setText(orderLog.getOperator());
			// With 3 entries, only position 2 hides "view". Both branches set visibility because a
			// recycled row keeps whatever its previous position set.
			if (mList.size() - 1 == position) {
				holder.view.setVisibility(View.INVISIBLE);
			} else {
				holder.view.setVisibility(View.VISIBLE);
			}
			// Row 0 hides the decoration, removes the line and uses the top-log colour. Every
			// other row restores all three, so a recycled first row does not pass its styling on.
			if (position == 0) {
				holder.time_deco.setVisibility(View.INVISIBLE);
				holder.time_line.setVisibility(View.GONE);
				holder.tvLog.setTextColor(getResources().getColor(
						R.color.log_bg_top));
			} else {
				holder.time_deco.setVisibility(View.VISIBLE);
				holder.time_line.setVisibility(View.VISIBLE);
				holder.tvLog.setTextColor(getResources().getColor(
						R.color.log_bg));
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView time_deco;
		View view;
		View time_line;
		TextView tvLog;
		TextView tvDate;
		TextView tvOperatorName;
	}
}
