/*
 * The same response type covers two steps: orderId is read after creating the recharge, and
 * availableAmount after confirming it.
 */
package com.solvarex.tdx.entity.account;

import java.io.Serializable;

/**
 * 充值的回答：orderId 为待支付的充值单号（用它取支付链接）；确认支付后 availableAmount 为充值后的可用余额
 */
public class AccountRechargeResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String availableAmount;

	public String getOrderId() {
		return orderId;
	}

	public String getAvailableAmount() {
		return availableAmount;
	}
}
