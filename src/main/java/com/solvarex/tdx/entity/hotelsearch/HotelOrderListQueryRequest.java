/*
 * Asks for the hotel orders of one login user name, which is set once in the constructor and only
 * serialized.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 酒店订单列表查询请求。
 */
public class HotelOrderListQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String loginUserName;

	public HotelOrderListQueryRequest(String loginUserName) {
		this.loginUserName = loginUserName;
	}
}
