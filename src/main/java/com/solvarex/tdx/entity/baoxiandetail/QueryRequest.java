/*
 * Bundles the order id, policy number and login user name for one policy detail lookup. The three
 * values are fixed at construction since there are no setters.
 */
package com.solvarex.tdx.entity.baoxiandetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 保单详情查询请求。
 */
public class QueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String policyNo; // 保单号
	@Expose
	private String loginUserName;

	public QueryRequest(String orderId, String policyNo, String loginUserName) {
		this.orderId = orderId;
		this.policyNo = policyNo;
		this.loginUserName = loginUserName;
	}
}
