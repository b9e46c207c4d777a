/*
 * Reads the quote list. getPriceInfo returns it as deserialized, which is null when the key is
 * absent.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;
import java.util.List;

/**
 * 国际报价查询结果（JSON 键 AppFlightGetPriceResponse）。
 */
public class InterFlightGetPriceResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<InterPriceInfo> priceInfo;

	public List<InterPriceInfo> getPriceInfo() {
		return priceInfo;
	}
}
