/*
 * Lists the orders related to a domestic order, one TextView per order, appended to a container.
 * The empty-state view from the layout stays visible unless the response has at least one related
 * order.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.guoneiorderdetail.AppOrderDetailQueryResponse;
import com.solvarex.tdx.entity.guoneiorderdetail.RelateOrder;

import java.util.List;

/**
 * 国内订单详情的“关联”页：列出与本订单关联的订单（改签单、退票单等）。
 */
public class FragmentGuoneiGuanlianDetail extends BaseContainerFragment {

	public static FragmentGuoneiGuanlianDetail newInstance(Bundle bundle) {
		FragmentGuoneiGuanlianDetail frag = new FragmentGuoneiGuanlianDetail();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_guonei_guanlian, container, false);
		// The response is read from the arguments under orderResponse, the same key that the other
		// detail tabs use.
		AppOrderDetailQueryResponse orderResponse = (AppOrderDetailQueryResponse) getArguments()
				.getSerializable("orderResponse");
		List<RelateOrder> relateOrders = orderResponse.getRelateOrders();
		if (relateOrders != null && relateOrders.size() > 0) {
			// The empty view is hidden only inside this branch, so both a null list and an empty
			// list leave it showing.
			rootView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
			LinearLayout relateContainer = (LinearLayout) rootView.findViewById(R.id.relate_container);
			for (RelateOrder order : relateOrders) {
				TextView tv = new TextView(getActivity());
				tv.setPadding(0, 8, 0, 8);
				// Each row has two lines: type and order number on the first, status and creation
				// time on the second.
				tv.setText(order.getOrderType() + "  订单号" + order.getOrderId() + "\n" + order.getOrderStatus()
						+ "  " + order.getCreateTime());
				relateContainer.addView(tv);
			}
		}
		return rootView;
	}
}
