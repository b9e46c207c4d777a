/*
 * Gathers an order's allowed operations, follow flag, basic info, per-type prices, flight
 * segments, tickets and related orders. Each nested class shown is Serializable, so the whole tree
 * can be passed along as one object.
 */
package com.solvarex.tdx.entity.guojiorderdetail;

import java.io.Serializable;
import java.util.List;

/**
 * 国际订单详情回包（JSON 键 AppOrderDetailQueryResponse）；availOperate 含 canEndorse/canRefund/canPayOrder 等，
 * attentionStatus 为是否已关注。以 Serializable 传给详情各标签页和改签页。
 */
public class AppOrderDetailQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * availOperate is a list of operation names. Test membership with contains, after checking the
	 * list for null.
	 */
	private List<String> availOperate;
	/**
	 * A boolean defaults to false, so a reply without this key reads as not followed.
	 */
	private boolean attentionStatus;
	private OrderBasicInfo orderBasicInfo;
	private List<PriceInfos> priceInfos;
	private FlightSegmentSummary flightSegmentSummary;
	private TicketSummery ticketSummery;
	private List<RelateOrder> relateOrders;

	public List<String> getAvailOperate() {
		return availOperate;
	}

	public boolean isAttentionStatus() {
		return attentionStatus;
	}

	public OrderBasicInfo getOrderBasicInfo() {
		return orderBasicInfo;
	}

	public List<PriceInfos> getPriceInfos() {
		return priceInfos;
	}

	public FlightSegmentSummary getFlightSegmentSummary() {
		return flightSegmentSummary;
	}

	public TicketSummery getTicketSummery() {
		return ticketSummery;
	}

	public List<RelateOrder> getRelateOrders() {
		return relateOrders;
	}
}
