/*
 * Builds the Price tab of an international order detail screen. It reads the same orderResponse
 * argument as the Order tab and borrows FragmentGuojiOrderDetail's row and label helpers. First
 * come the order-level totals from the basic info, then one row per passenger type that has at
 * least one passenger.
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
import com.solvarex.tdx.entity.guojiorderdetail.OrderBasicInfo;
import com.solvarex.tdx.entity.guojiorderdetail.PriceInfos;

/**
 * 国际订单详情的“价格”页：订单总额、票价、税费、杂费合计及各乘客类型的单价。参数 orderResponse。
 */
public class FragmentGuojiPriceDetail extends BaseContainerFragment {

	public static Fragment newInstance(Bundle bundle) {
		FragmentGuojiPriceDetail frag = new FragmentGuojiPriceDetail();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_guoji_price_detail, container, false);
		LinearLayout content = (LinearLayout) rootView.findViewById(R.id.guoji_price_detail_container);
		AppOrderDetailQueryResponse response = (AppOrderDetailQueryResponse) getArguments().getSerializable("orderResponse");
		if (response == null) {
			return rootView;
		}
		OrderBasicInfo basic = response.getOrderBasicInfo();
		if (basic != null) {
			// The amounts are concatenated exactly as the getters return them, with no rounding or
			// currency formatting beyond the prefix.
			FragmentGuojiOrderDetail.addLine(content, "订单总额：￥" + basic.getCustomerPayAmount(), 16);
			FragmentGuojiOrderDetail.addLine(content, "票价合计：￥" + basic.getAirFareTotal(), 14);
			FragmentGuojiOrderDetail.addLine(content, "税费合计：￥" + basic.getTaxTotal(), 14);
			FragmentGuojiOrderDetail.addLine(content, "杂费合计：￥" + basic.getExtraFeeTotal(), 14);
		}
		if (response.getPriceInfos() != null) {
			for (PriceInfos info : response.getPriceInfos()) {
				// Passenger types with a count of zero are skipped. For example, a price list of
				// adults 2, children 0 and infants 1 gives two rows.
				if (info.getPassengerNum() == 0) {
					continue;
				}
				// Each row reads as type label, count, per-person total, then fare and tax on a
				// second line. For 2 adults this starts with the adult label followed by 2.
				FragmentGuojiOrderDetail.addLine(content, FragmentGuojiOrderDetail.passengerType(info.getPassengerType())
						+ info.getPassengerNum() + "人  每人￥" + info.getCustomerPayAmount()
						+ "\n票价￥" + info.getAirFare() + "  税费￥" + info.getTax(), 14);
			}
		}
		return rootView;
	}
}
