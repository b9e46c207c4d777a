/*
 * Holds the order id and user name in constructor order. guoneiorderdetail has a class with the
 * same simple name, so imports must pick the right package.
 */
package com.solvarex.tdx.entity.guojiorderdetail;

import java.io.Serializable;

/**
 * 国际订单详情请求（JSON 键 AppOrderDetailQueryRequest）。
 */
public class AppOrderDetailQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String userName;

	public AppOrderDetailQueryRequest(String orderId, String userName) {
		this.orderId = orderId;
		this.userName = userName;
	}
}
