/*
 * Names the order to cancel and the user asking. Both are fixed at construction in the order
 * orderId, then userName.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 取消订单请求。
 */
public class AppCancelOrderRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String userName;

	public AppCancelOrderRequest(String orderId, String userName) {
		this.orderId = orderId;
		this.userName = userName;
	}
}
