/*
 * Bundles paging, filters and the user name for one order list query. All are fixed at
 * construction, with no setters.
 */
package com.solvarex.tdx.entity.guonei;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 国内订单列表查询，空字段不作条件；status 为 all/pending/issue/endorse/refund/invalid/attention/pay。
 */
public class OrderListQueryCommonRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String currentPage;
	@Expose
	private String pageSize;
	@Expose
	private String orderId;
	@Expose
	private String passengerName;
	@Expose
	private String flightNo;
	@Expose
	private String startDate;
	@Expose
	private String endDate;
	@Expose
	private String status;
	@Expose
	private String pnr;
	@Expose
	private String userName;

	/**
	 * All ten parameters are Strings in field order, so swapped arguments compile silently. Paging
	 * goes as text, for example currentPage "2" and pageSize "10" rather than the ints 2 and 10.
	 */
	public OrderListQueryCommonRequest(String currentPage, String pageSize, String orderId, String passengerName, String flightNo, String startDate, String endDate, String status, String pnr, String userName) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
		this.orderId = orderId;
		this.passengerName = passengerName;
		this.flightNo = flightNo;
		this.startDate = startDate;
		this.endDate = endDate;
		this.status = status;
		this.pnr = pnr;
		this.userName = userName;
	}
}
