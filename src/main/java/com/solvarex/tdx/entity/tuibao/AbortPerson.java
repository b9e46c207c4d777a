/*
 * One person to drop from an insurance order, named by two string ids, both fixed at construction
 * and marked @Expose.
 */
package com.solvarex.tdx.entity.tuibao;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 退保的被保险人。
 */
public class AbortPerson implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String insuranceInfoId; // InsuranceInfo.id
	@Expose
	private String locatorKeyValue; // InsuredInfo.locatorKeyValue

	public AbortPerson(String insuranceInfoId, String locatorKeyValue) {
		this.insuranceInfoId = insuranceInfoId;
		this.locatorKeyValue = locatorKeyValue;
	}
}
