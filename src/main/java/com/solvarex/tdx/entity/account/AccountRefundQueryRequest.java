/*
 * Carries no fields; the explicit constructor is the only one and takes nothing.
 */
package com.solvarex.tdx.entity.account;

import java.io.Serializable;

/**
 * 退款记录查询，无字段：账户为 requestMetaInfo 中的用户
 */
public class AccountRefundQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	public AccountRefundQueryRequest() {
	}
}
