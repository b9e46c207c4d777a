/*
 * Sends the amount as a string of whole cents, so 12.50 must be given as "1250".
 */
package com.solvarex.tdx.entity.fee;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 支付宝手续费查询请求，金额以分为单位。
 */
public class AppAccessFeesRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String amount;

	public AppAccessFeesRequest(String amount) {
		this.amount = amount;
	}
}
