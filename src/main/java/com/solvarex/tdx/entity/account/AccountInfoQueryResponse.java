/*
 * The available balance arrives as a string, so any arithmetic on it needs parsing first.
 */
package com.solvarex.tdx.entity.account;

import java.io.Serializable;

public class AccountInfoQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String availableAmount;

	public String getAvailableAmount() {
		return availableAmount;
	}
}
