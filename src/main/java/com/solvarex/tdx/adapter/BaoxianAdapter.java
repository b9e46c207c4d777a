/*
 * Binds insurance order rows for a ListView on top of BaseListAdapter. Each row keeps its child
 * views in a ViewHolder stored as the view's tag. The status code goes through getStatusText so
 * that the list shows the same labels as the status filter.
 */
package com.solvarex.tdx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.baoxian.OrderItem;

import java.util.List;

/**
 * 保单列表：订单号、产品、被保险人、金额、下单时间与状态
 */
public class BaoxianAdapter extends BaseListAdapter<OrderItem> {

	public BaoxianAdapter(Context context, List<OrderItem> list) {
		super(context, list);
	}

	/**
	 * Created once per inflated row and reused when the row is recycled, so findViewById runs only
	 * at inflation.
	 */
	static class ViewHolder {
		TextView orderId;
		TextView status;
		TextView prodName;
		TextView insured;
		TextView price;
		TextView createTime;
	}

	/** 订单状态代码转为显示文字，与保单列表的状态筛选一致 */
	public static String getStatusText(String status) {
		// Any other code, including null, falls through and is returned unchanged, e.g.
		// "refunding" is displayed as "refunding".
		if ("create".equals(status)) {
			return "待支付";
		} else if ("insure_success".equals(status)) {
			return "投保成功";
		} else if ("insure_fail".equals(status)) {
			return "投保失败";
		} else if ("abort_success".equals(status)) {
			return "退保成功";
		} else if ("cancel".equals(status)) {
			return "已取消";
		}
		return status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a brand-new row is inflated; a recycled row already carries its holder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_baoxian_order, parent, false);
			holder = new ViewHolder();
			holder.orderId = (TextView) convertView.findViewById(R.id.tv_order_id);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.prodName = (TextView) convertView.findViewById(R.id.tv_prod_name);
			holder.insured = (TextView) convertView.findViewById(R.id.tv_insured);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItem item = mList.get(position);
		// Java string concatenation turns a null field into the text "null", e.g. "订单号null".
		holder.orderId.setText("订单号" + item.getOrderId());
		holder.status.setText(getStatusText(item.getStatus()));
		holder.prodName.setText(item.getProdName());
		holder.insured.setText("被保险人：" + item.getInsuredNames());
		// The amount is shown exactly as the server string after the yuan sign, with no number
		// formatting.
		holder.price.setText("￥" + item.getTotalPrice());
		holder.createTime.setText(item.getCreateTime());
		return convertView;
	}
}
