/*
 * Echoes the order id with its status after a cancel request. Both are strings set only by
 * deserialization.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 取消订单回包。
 */
public class AppCancelOrderResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String orderStatus;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}
}
