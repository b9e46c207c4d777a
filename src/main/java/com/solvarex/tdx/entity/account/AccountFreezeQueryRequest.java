/*
 * Stateless marker body; every instance built by the empty constructor is identical.
 */
package com.solvarex.tdx.entity.account;

import java.io.Serializable;

/**
 * 冻结记录查询，无字段：账户为 requestMetaInfo 中的用户
 */
public class AccountFreezeQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	public AccountFreezeQueryRequest() {
	}
}
