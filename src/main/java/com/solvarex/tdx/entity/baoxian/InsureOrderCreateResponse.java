/*
 * Holds only the new order's id, filled when the response is parsed.
 */
package com.solvarex.tdx.entity.baoxian;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 保险下单回包。
 */
public class InsureOrderCreateResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId; // 新订单号

	public String getOrderId() {
		return orderId;
	}
}
