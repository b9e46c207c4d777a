/*
 * Asks for one hotel order's detail by order id and login user name. Both are set at construction
 * and only serialized.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 酒店订单详情请求。
 */
public class OrderDetailRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String loginUserName;

	public OrderDetailRequest(String orderId, String loginUserName) {
		this.orderId = orderId;
		this.loginUserName = loginUserName;
	}
}
