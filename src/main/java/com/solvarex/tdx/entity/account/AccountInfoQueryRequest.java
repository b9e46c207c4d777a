package com.solvarex.tdx.entity.account;

import java.io.Serializable;

/**
 * No fields: the account is the caller named in requestMetaInfo.
 */
public class AccountInfoQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries no data. The request type alone selects the balance query.
	 */
	public AccountInfoQueryRequest() {
	}
}
