/*
 * Has no state besides serialVersionUID, so every instance is interchangeable.
 */
package com.solvarex.tdx.entity.account;

import java.io.Serializable;

/**
 * 收支明细查询，无字段：账户为 requestMetaInfo 中的用户
 */
public class AccountBillQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	public AccountBillQueryRequest() {
	}
}
