/*
 * Plain text of three rules for one segment. Each may be null or empty, and OrderBiz shows such a
 * value as "--".
 */
package com.solvarex.tdx.entity.baojia;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 一个航段的退改签规则文字。
 */
public class AppEndorseAndRefundRule implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String refundRule;
	@Expose
	private String endorseRule;
	@Expose
	private String transferRule;

	public String getRefundRule() {
		return refundRule;
	}

	public String getEndorseRule() {
		return endorseRule;
	}

	public String getTransferRule() {
		return transferRule;
	}
}
