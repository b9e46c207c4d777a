/*
 * Fills the Order tab of a domestic order detail screen. Order status, creation time and contact
 * go into fixed TextViews from the layout. Segments and passengers are appended as rows to two
 * separate containers. A log link opens the domestic log screen for the order's id. Unlike the
 * international tab, missing strings are shown as a double dash, using this class's own text().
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
import com.solvarex.tdx.entity.guoneiorderdetail.FlightSegmentInfo;
import com.solvarex.tdx.entity.guoneiorderdetail.OrderBasicInfo;
import com.solvarex.tdx.entity.guoneiorderdetail.TicketInfo;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;

/**
 * 国内订单详情的“订单”页：订单状态、航段、乘机人、联系人，以及进入订单日志的入口。
 */
public class FragmentGuoneiOrderDetail extends BaseContainerFragment {

	public static FragmentGuoneiOrderDetail newInstance(Bundle bundle) {
		FragmentGuoneiOrderDetail frag = new FragmentGuoneiOrderDetail();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_guonei_orderdetail, container, false);
		AppOrderDetailQueryResponse orderResponse = (AppOrderDetailQueryResponse) getArguments()
				.getSerializable("orderResponse");
		// basicInfo is final so that the log listener below can read its order id when clicked.
		final OrderBasicInfo basicInfo = orderResponse.getOrderBasicInfo();

		((TextView) rootView.findViewById(R.id.tv_order_status)).setText("订单状态：" + text(basicInfo.getOrderStatus()));
		((TextView) rootView.findViewById(R.id.tv_create_time)).setText("下单时间：" + text(basicInfo.getCreateTime()));
		((TextView) rootView.findViewById(R.id.tv_contact)).setText("联系人：" + text(basicInfo.getContactName())
				+ "  " + text(basicInfo.getContactMobile()));

		// Segment rows are added only when both the summary and its part list are present.
		// Otherwise the container stays empty.
		LinearLayout segmentContainer = (LinearLayout) rootView.findViewById(R.id.segment_container);
		if (orderResponse.getFlightSegmentSummary() != null
				&& orderResponse.getFlightSegmentSummary().getFlightSegmentPart() != null) {
			for (FlightSegmentInfo segment : orderResponse.getFlightSegmentSummary().getFlightSegmentPart()) {
				// Carrier, flight number and cities go through text(). The date and time fields
				// are concatenated directly.
				addLine(segmentContainer, text(segment.getAirCompanyName()) + " " + text(segment.getFlightNo())
						+ "  " + text(segment.getFromCity()) + " - " + text(segment.getToCity())
						+ "\n" + segment.getDepartmentDate() + " " + segment.getDepartmentTime()
						+ " 至 " + segment.getArrivalDate() + " " + segment.getArrivalTime()
						+ "  舱位" + text(segment.getClassCode()));
			}
		}

		LinearLayout passengerContainer = (LinearLayout) rootView.findViewById(R.id.passenger_container);
		if (orderResponse.getTicketSummery() != null && orderResponse.getTicketSummery().getTicketPart() != null) {
			for (TicketInfo ticket : orderResponse.getTicketSummery().getTicketPart()) {
				// Passenger type and document type labels come from static helpers on
				// ActivityChoosePassenger, and the other fields go through text().
				addLine(passengerContainer, text(ticket.getPassengerName()) + "  "
						+ ActivityChoosePassenger.typeName(ticket.getPassengerType()) + "\n"
						+ ActivityChoosePassenger.paperName(ticket.getDocumentType()) + " " + text(ticket.getDocumentNo())
						+ "  票号" + text(ticket.getTicketNo()));
			}
		}

		rootView.findViewById(R.id.tv_log).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Only the order id is passed on to the log screen, under the key orderId.
				bundle.putString("orderId", basicInfo.getOrderId());
				CommonUtils.openActivity(getActivity(), ActivityGuoneiLog.class, bundle);
			}
		});
		return rootView;
	}

	/**
	 * A row helper with 8 px vertical padding and the default text size. It uses getActivity() as
	 * the context, so it must run while the fragment is attached.
	 */
	private void addLine(LinearLayout container, String line) {
		TextView tv = new TextView(getActivity());
		tv.setPadding(0, 8, 0, 8);
		tv.setText(line);
		container.addView(tv);
	}

	/**
	 * Empty input, as judged by StringUtils.isEmpty, is shown as a double dash so that blank
	 * fields still show a placeholder.
	 */
	private static String text(String s) {
		return StringUtils.isEmpty(s) ? "--" : s;
	}
}
