/*
 * Pairs one insured person with the list of policies issued to them.
 * QueryResponse.getUnderwritePersons returns a list of these.
 */
package com.solvarex.tdx.entity.baoxiandetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 被保险人及其保单。
 */
public class UnderWritePerson implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private InsuredInfo insuredInfo;
	@Expose
	private List<InsuranceInfo> insuranceInfos;

	public InsuredInfo getInsuredInfo() {
		return insuredInfo;
	}

	public List<InsuranceInfo> getInsuranceInfos() {
		return insuranceInfos;
	}
}
