/*
 * Holds one exposed string, read through its getter and used as given, without reparsing.
 */
package com.solvarex.tdx.entity.alipay;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 支付链接回包：payUrl 为已签名的支付宝订单串。
 */
public class GetPayLinkResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String payUrl;

	public String getPayUrl() {
		return payUrl;
	}
}
