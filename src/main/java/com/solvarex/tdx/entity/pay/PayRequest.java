/*
 * Builds an insurance order payment: order id, contact phone and a nested PayInfo, all set at
 * construction for serialization.
 */
package com.solvarex.tdx.entity.pay;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 保险订单支付请求。
 */
public class PayRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String contactPhone; // 联系电话
	@Expose
	private PayInfo payInfo;

	public PayRequest(String orderId, String contactPhone, PayInfo payInfo) {
		this.orderId = orderId;
		this.contactPhone = contactPhone;
		this.payInfo = payInfo;
	}
}
