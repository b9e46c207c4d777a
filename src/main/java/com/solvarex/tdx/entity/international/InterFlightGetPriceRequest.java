/*
 * Sends a single fare rule query id, taken from a search result, to fetch quotes. The field has no
 * @Expose and no getter, so it is only serialized.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;

/**
 * 国际报价查询请求（JSON 键 AppFlightGetPriceRequest），按运价查询号查询。
 */
public class InterFlightGetPriceRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String freightRuleQueryID;

	public InterFlightGetPriceRequest(String freightRuleQueryID) {
		this.freightRuleQueryID = freightRuleQueryID;
	}
}
