/*
 * Fragment that lists the related orders of an international order detail. It reads the
 * AppOrderDetailQueryResponse under "orderResponse" from its arguments. It then adds one entry per
 * RelateOrder into the container through FragmentGuojiOrderDetail.addLine, passing each field
 * through FragmentGuojiOrderDetail.text.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.guojiorderdetail.AppOrderDetailQueryResponse;
import com.solvarex.tdx.entity.guojiorderdetail.RelateOrder;

/**
 * 国际订单详情的“关联”页：由本订单产生的改签、退票等关联订单。参数 orderResponse。
 */
public class FragmentGuojiGuanlianDetail extends BaseContainerFragment {

	public static Fragment newInstance(Bundle bundle) {
		FragmentGuojiGuanlianDetail frag = new FragmentGuojiGuanlianDetail();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_guoji_guanlian_detail, container, false);
		LinearLayout content = (LinearLayout) rootView.findViewById(R.id.guoji_guanlian_detail_container);
		AppOrderDetailQueryResponse response = (AppOrderDetailQueryResponse) getArguments().getSerializable("orderResponse");
		// A missing response, a null list and an empty list all show the single placeholder line
		// and return early.
		if (response == null || response.getRelateOrders() == null || response.getRelateOrders().isEmpty()) {
			FragmentGuojiOrderDetail.addLine(content, "暂无关联订单", 14);
			return rootView;
		}
		for (RelateOrder order : response.getRelateOrders()) {
			// Each order is one addLine call spanning two lines: type and order id, then status
			// and creation time, with the same size argument as the placeholder.
			FragmentGuojiOrderDetail.addLine(content, FragmentGuojiOrderDetail.text(order.getOrderType()) + "  "
					+ FragmentGuojiOrderDetail.text(order.getOrderId()) + "\n" + FragmentGuojiOrderDetail.text(order.getOrderStatus())
					+ "  " + FragmentGuojiOrderDetail.text(order.getCreateTime()), 14);
		}
		return rootView;
	}
}
