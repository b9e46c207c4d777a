/*
 * Returns the result of creating an order. Three fields also have setters, so a caller can build
 * one by hand, but orderStatus comes only from deserialization.
 */
package com.solvarex.tdx.entity.createorder;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 创建订单回包，也用作支付页的入参。
 */
public class CreateOrderCommonResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String externalOrderId;
	/**
	 * A double defaults to 0.0 when the reply omits it, so zero cannot be told apart from missing.
	 */
	@Expose
	private double orderSettlePrice;
	@Expose
	private String orderStatus;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getExternalOrderId() {
		return externalOrderId;
	}

	public void setExternalOrderId(String externalOrderId) {
		this.externalOrderId = externalOrderId;
	}

	public double getOrderSettlePrice() {
		return orderSettlePrice;
	}

	public void setOrderSettlePrice(double orderSettlePrice) {
		this.orderSettlePrice = orderSettlePrice;
	}

	public String getOrderStatus() {
		return orderStatus;
	}
}
