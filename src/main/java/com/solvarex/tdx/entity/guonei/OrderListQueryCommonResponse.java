/*
 * Holds one page of order rows plus the page count. totalPage is text, so parse it
 * (Integer.parseInt("3") gives 3) before comparing it with a page index.
 */
package com.solvarex.tdx.entity.guonei;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 国内订单列表回包，totalPage 为数字串。
 */
public class OrderListQueryCommonResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String totalPage;
	@Expose
	private List<OrderItem> orderList;

	public String getTotalPage() {
		return totalPage;
	}

	public List<OrderItem> getOrderList() {
		return orderList;
	}
}
