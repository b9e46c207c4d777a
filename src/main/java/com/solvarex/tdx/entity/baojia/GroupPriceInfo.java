/*
 * Holds the prices of one fare group for adults, children and infants, together with that group's
 * change and refund rules.
 */
package com.solvarex.tdx.entity.baojia;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 一组报价：成人必有，儿童、婴儿可为空；退改签规则每航段一条。
 */
public class GroupPriceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private AppPriceInfo aduPriceInfo;
	@Expose
	private AppPriceInfo chdPriceInfo;
	@Expose
	private AppPriceInfo infPriceInfo;
	/**
	 * A code that reads the rules for segment i indexes this list and must check its size against
	 * the segment count.
	 */
	@Expose
	private List<AppEndorseAndRefundRule> appEndorseAndRefundRule;

	public AppPriceInfo getAduPriceInfo() {
		return aduPriceInfo;
	}

	public AppPriceInfo getChdPriceInfo() {
		return chdPriceInfo;
	}

	public AppPriceInfo getInfPriceInfo() {
		return infPriceInfo;
	}

	public List<AppEndorseAndRefundRule> getAppEndorseAndRefundRule() {
		return appEndorseAndRefundRule;
	}
}
