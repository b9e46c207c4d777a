/*
 * Wraps the list of price groups; the list is null unless the response fills it.
 */
package com.solvarex.tdx.entity.baojia;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 报价回包。
 */
public class AppFlightGetPriceResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<GroupPriceInfo> groupPriceInfo;

	public List<GroupPriceInfo> getGroupPriceInfo() {
		return groupPriceInfo;
	}
}
