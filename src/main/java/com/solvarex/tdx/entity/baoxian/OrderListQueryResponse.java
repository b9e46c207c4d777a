/*
 * Holds one page of policy list results: the total page count as text plus the rows. With only
 * getters, its fields are filled by deserialization.
 */
package com.solvarex.tdx.entity.baoxian;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 保单列表查询回包。
 */
public class OrderListQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String totalPage; // 总页数（数字字符串）
	@Expose
	private List<OrderItem> orderList;

	public String getTotalPage() {
		return totalPage;
	}

	public List<OrderItem> getOrderList() {
		return orderList;
	}
}
