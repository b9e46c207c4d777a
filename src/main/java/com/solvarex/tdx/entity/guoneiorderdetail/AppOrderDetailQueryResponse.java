/*
 * Gathers an order's allowed operations, basic info, per-type prices, RefundAndEndorseRule, flight
 * segments, tickets and related orders, all read through getters. The nested types resolve to this
 * package, not to the same-named classes in guojiorderdetail.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 国内订单详情回包；availOperate 含 canEndorse/canRefund/canPayOrder 等。
 */
public class AppOrderDetailQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the guojiorderdetail response, this one has no attention flag. Test availOperate with
	 * contains after a null check.
	 */
	@Expose
	private List<String> availOperate;
	@Expose
	private OrderBasicInfo orderBasicInfo;
	@Expose
	private List<PriceInfos> priceInfos;
	@Expose
	private RefundAndEndorseRule refundAndEndorseRule;
	@Expose
	private FlightSegmentSummary flightSegmentSummary;
	@Expose
	private TicketSummery ticketSummery;
	@Expose
	private List<RelateOrder> relateOrders;

	public List<String> getAvailOperate() {
		return availOperate;
	}

	public OrderBasicInfo getOrderBasicInfo() {
		return orderBasicInfo;
	}

	public List<PriceInfos> getPriceInfos() {
		return priceInfos;
	}

	public RefundAndEndorseRule getRefundAndEndorseRule() {
		return refundAndEndorseRule;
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
