/*
 * Both values are kept exactly as passed in, with no getters, and are sent after the Alipay
 * payment returns.
 */
package com.solvarex.tdx.entity.account;

import java.io.Serializable;

/**
 * 充值单的支付宝支付结果：orderId 充值单号，payResult 支付宝返回的 result
 */
public class AccountRechargeConfirmRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String payResult;

	public AccountRechargeConfirmRequest(String orderId, String payResult) {
		this.orderId = orderId;
		this.payResult = payResult;
	}
}
