/*
 * Reads the hotel order list. getOrderList returns the deserialized list, which is null when
 * orderList is absent.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店订单列表回包。
 */
public class HotelOrderListQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<HotelOrderItem> orderList;

	public List<HotelOrderItem> getOrderList() {
		return orderList;
	}
}
