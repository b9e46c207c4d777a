package com.solvarex.tdx.entity.account;

import java.io.Serializable;

/**
 * result 为 "SUCCESS" 表示充值成功，availableAmount 为充值后的可用余额
 */
public class AccountRechargeResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String result;
	private String availableAmount;

	public String getResult() {
		return result;
	}

	public String getAvailableAmount() {
		return availableAmount;
	}
}
