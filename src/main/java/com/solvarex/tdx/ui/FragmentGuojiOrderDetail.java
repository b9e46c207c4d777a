/*
 * Builds the Order tab of an international order detail screen by appending one TextView per row
 * to a LinearLayout, from an order response passed in the fragment arguments. The rows run in a
 * fixed order: status and contact, flight segments, passengers, then a log link. The static
 * helpers addLine, text and passengerType are package-visible, and FragmentGuojiPriceDetail reuses
 * them so both tabs share the same row style and passenger labels.
 */
package com.solvarex.tdx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.guojiorderdetail.AppOrderDetailQueryResponse;
import com.solvarex.tdx.entity.guojiorderdetail.FlightSegmentInfo;
import com.solvarex.tdx.entity.guojiorderdetail.OrderBasicInfo;
import com.solvarex.tdx.entity.guojiorderdetail.TicketInfo;

/**
 * 国际订单详情的“订单”页：订单状态、联系人、航段和乘客，以及订单日志入口。参数 orderResponse。
 */
public class FragmentGuojiOrderDetail extends BaseContainerFragment {

	/**
	 * Stores the caller's bundle as the arguments. onCreateView later reads the serialized
	 * response from it under the key orderResponse.
	 */
	public static Fragment newInstance(Bundle bundle) {
		FragmentGuojiOrderDetail frag = new FragmentGuojiOrderDetail();
		frag.setArguments(bundle);
		return frag;
	}

	/** 往容器里加一行文字，三个标签页共用 */
	static TextView addLine(LinearLayout container, String text, float textSize) {
		TextView tv = new TextView(container.getContext());
		tv.setText(text);
		tv.setTextSize(textSize);
		// setPadding works in pixels, so each row gets 6 px above and below. setTextSize(float)
		// works in sp, so callers pass 16 for headings and 14 or 15 for body rows.
		tv.setPadding(0, 6, 0, 6);
		container.addView(tv);
		return tv;
	}

	/**
	 * Turns null into an empty string so that concatenated rows never show the word null. Any
	 * other value, including an empty string, is returned unchanged.
	 */
	static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Maps the three passenger codes to their Chinese labels. Any other code goes through text(),
	 * so an unknown code is shown as it is and null shows nothing.
	 */
	static String passengerType(String type) {
		if ("ADU".equals(type)) {
			return "成人";
		} else if ("CHD".equals(type)) {
			return "儿童";
		} else if ("INF".equals(type)) {
			return "婴儿";
		}
		return text(type);
	}

	/**
	 * Both NI and ID map to the ID-card label and PP maps to passport. Every other value,
	 * including null, gets the generic other label.
	 */
	private static String documentType(String type) {
		if ("NI".equals(type) || "ID".equals(type)) {
			return "身份证";
		} else if ("PP".equals(type)) {
			return "护照";
		}
		return "其他";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_guoji_order_detail, container, false);
		LinearLayout content = (LinearLayout) rootView.findViewById(R.id.guoji_order_detail_container);
		final AppOrderDetailQueryResponse response = (AppOrderDetailQueryResponse) getArguments().getSerializable("orderResponse");
		// With no response in the arguments, the inflated layout is returned with its container
		// left empty.
		if (response == null) {
			return rootView;
		}
		final OrderBasicInfo basic = response.getOrderBasicInfo();
		if (basic != null) {
			addLine(content, "订单状态：" + text(basic.getOrderStatus()), 16);
			addLine(content, "下单时间：" + text(basic.getCreateTime()), 14);
			addLine(content, "联系人：" + text(basic.getContactName()) + " " + text(basic.getContactMobile()), 14);
		}
		// The heading and segment rows are added only when both the summary and its part list
		// exist. Each segment becomes one two-line row: carrier, flight and cabin on the first
		// line, departure and arrival on the second.
		if (response.getFlightSegmentSummary() != null && response.getFlightSegmentSummary().getFlightSegmentPart() != null) {
			addLine(content, "航班信息", 16);
			for (FlightSegmentInfo info : response.getFlightSegmentSummary().getFlightSegmentPart()) {
				addLine(content, text(info.getAirCompanyName()) + " " + text(info.getFlightNo()) + "  舱位" + text(info.getClassCode())
						+ "\n" + text(info.getFromCity()) + " " + text(info.getDepartmentDate()) + " " + text(info.getDepartmentTime())
						+ " → " + text(info.getToCity()) + " " + text(info.getArrivalDate()) + " " + text(info.getArrivalTime()), 14);
			}
		}
		if (response.getTicketSummery() != null && response.getTicketSummery().getTicketPart() != null) {
			addLine(content, "乘客信息", 16);
			for (TicketInfo ticket : response.getTicketSummery().getTicketPart()) {
				String line = text(ticket.getPassengerName()) + "（" + passengerType(ticket.getPassengerType()) + "）\n"
						+ documentType(ticket.getDocumentType()) + " " + text(ticket.getDocumentNo());
				// The ticket-number line is appended only when the number is non-null and
				// non-empty. A passenger without a ticket number therefore gets a two-line row
				// instead of a three-line row.
				if (ticket.getTicketNo() != null && ticket.getTicketNo().length() > 0) {
					line += "\n票号 " + ticket.getTicketNo();
				}
				addLine(content, line, 14);
			}
		}
		// The log link needs the order id held in basic, so the link is added only when basic
		// exists. basic is final so that the click listener can capture it.
		if (basic != null) {
			TextView log = addLine(content, "查看订单日志 >", 15);
			log.setTextColor(0xff2a8ce6);
			log.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ActivityGuojiLog.class);
					intent.putExtra("orderId", basic.getOrderId());
					startActivity(intent);
				}
			});
		}
		return rootView;
	}
}
