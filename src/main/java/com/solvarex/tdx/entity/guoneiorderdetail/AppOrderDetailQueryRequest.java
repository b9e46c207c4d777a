/*
 * Holds the order id and user name for a detail lookup. It shares its simple name with the
 * guojiorderdetail class, so imports must name this package.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 国内订单详情请求。
 */
public class AppOrderDetailQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String userName;

	public AppOrderDetailQueryRequest(String orderId, String userName) {
		this.orderId = orderId;
		this.userName = userName;
	}
}
