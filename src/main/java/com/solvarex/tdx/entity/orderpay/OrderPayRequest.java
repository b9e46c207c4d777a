/*
 * Collects an account payment request through setters: order ids, operator, after-pay address, pay
 * type and encoded password. With no getters and no constructor, callers set each field and then
 * serialize the object.
 */
package com.solvarex.tdx.entity.orderpay;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 账户支付请求，payPassword 为 RSA 加密后 Base64 的支付密码。
 */
public class OrderPayRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderID;
	@Expose
	private String externalOrderID;
	@Expose
	private String operator;
	@Expose
	private String afterPayUrl;
	@Expose
	private String payType;
	/**
	 * This class does no encryption. The caller must set the already encoded value, and a field
	 * left unset is serialized as null or omitted, depending on Gson settings.
	 */
	@Expose
	private String payPassword;

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setExternalOrderID(String externalOrderID) {
		this.externalOrderID = externalOrderID;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setAfterPayUrl(String afterPayUrl) {
		this.afterPayUrl = afterPayUrl;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}
}
