/*
 * The amount is stored as the given string, e.g. "100" or "99.50", with no checking here.
 */
package com.solvarex.tdx.entity.account;

import java.io.Serializable;

/**
 * 充值：amount 为充值金额（元）
 */
public class AccountRechargeRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String amount;

	public AccountRechargeRequest(String amount) {
		this.amount = amount;
	}
}
