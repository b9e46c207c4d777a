/*
 * Asks for the logs of one order id, set once at construction and only serialized.
 */
package com.solvarex.tdx.entity.log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 订单日志查询请求。
 */
public class OrderLogQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;

	public OrderLogQueryRequest(String orderId) {
		this.orderId = orderId;
	}
}
