/*
 * Carries the filters and paging for one policy list query. The values are fixed at construction
 * because the class has no setters, so a changed filter needs a new instance.
 */
package com.solvarex.tdx.entity.baoxian;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 保单列表查询请求，为 null 的条件不参与筛选；status 为 null 或 all 时不按状态筛选。
 */
public class OrderListQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String currentPage; // 页码，从 1 开始
	@Expose
	private String orderId; // 订单号
	@Expose
	private String insuredName; // 被保险人姓名
	@Expose
	private String credentialId; // 被保险人证件号
	@Expose
	private String status;
	@Expose
	private String flightNo; // 航班号
	@Expose
	private String loginUserName; // 登录用户名

	/**
	 * All seven parameters are Strings, so arguments passed in the wrong order still compile. Keep
	 * the order shown here, and pass null for any filter that should be left out.
	 */
	public OrderListQueryRequest(String currentPage, String orderId, String insuredName, String credentialId, String status, String flightNo, String loginUserName) {
		this.currentPage = currentPage;
		this.orderId = orderId;
		this.insuredName = insuredName;
		this.credentialId = credentialId;
		this.status = status;
		this.flightNo = flightNo;
		this.loginUserName = loginUserName;
	}
}
