/*
 * Describes an order linked to the current one by id, type, status and creation time. All four are
 * strings kept exactly as the response sends them, with no parsing or validation.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 关联订单（如改签、退票产生的订单）。
 */
public class RelateOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String orderType;
	@Expose
	private String orderStatus;
	@Expose
	private String createTime;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getCreateTime() {
		return createTime;
	}
}
