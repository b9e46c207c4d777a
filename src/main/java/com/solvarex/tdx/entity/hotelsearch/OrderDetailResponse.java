/*
 * Splits a hotel order detail reply into the detail object and its log list. Either getter returns
 * null when its key is missing.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店订单详情回包。
 */
public class OrderDetailResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private OrderDetail orderDetail;
	@Expose
	private List<OrderLog> orderLog;

	public OrderDetail getOrderDetail() {
		return orderDetail;
	}

	public List<OrderLog> getOrderLog() {
		return orderLog;
	}
}
