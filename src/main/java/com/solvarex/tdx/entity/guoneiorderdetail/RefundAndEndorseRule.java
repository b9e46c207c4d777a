/*
 * Wraps the list of EndorseAndRefundRule entries stored under domesticRule. The list is returned
 * as deserialized and is null if the key is missing.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 退改签规则。
 */
public class RefundAndEndorseRule implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<EndorseAndRefundRule> domesticRule;

	public List<EndorseAndRefundRule> getDomesticRule() {
		return domesticRule;
	}
}
