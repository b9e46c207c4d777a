/*
 * Describes one policy under an insured person and is read through getters only. premium stays a
 * String, so parse it before doing any arithmetic.
 */
package com.solvarex.tdx.entity.baoxiandetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 一张保单。
 */
public class InsuranceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String id; // 保单项 id，退保时上送
	@Expose
	private String policyNo; // 保单号
	@Expose
	private String premium; // 保费

	public String getId() {
		return id;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public String getPremium() {
		return premium;
	}
}
