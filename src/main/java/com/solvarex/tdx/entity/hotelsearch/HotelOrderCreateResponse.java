/*
 * Carries the order id returned after a hotel order is created; it is null if the reply omits it.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 酒店下单回包。
 */
public class HotelOrderCreateResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId; // 订单号（含 -M）

	public String getOrderId() {
		return orderId;
	}
}
