/*
 * Describes a payment method nested in PayRequest. The constructor fixes all five fields and there
 * are no getters, so the object is only serialized.
 */
package com.solvarex.tdx.entity.pay;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 支付方式：ACCOUNTPAY 时 payPassword 为 RSA 加密后 Base64 的支付密码。
 */
public class PayInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String payType; // ACCOUNTPAY
	@Expose
	private String externalOrderId;
	@Expose
	private String operator;
	@Expose
	private String afterPayUrl;
	/**
	 * The password string is stored exactly as passed; any encoding must happen before
	 * construction.
	 */
	@Expose
	private String payPassword;

	public PayInfo(String payType, String externalOrderId, String operator, String afterPayUrl, String payPassword) {
		this.payType = payType;
		this.externalOrderId = externalOrderId;
		this.operator = operator;
		this.afterPayUrl = afterPayUrl;
		this.payPassword = payPassword;
	}
}
