/*
 * Request body for the domestic flight search; flightRange holds one AppFsFlightRange per leg, set
 * as a whole through the setter.
 */
package com.solvarex.tdx.entity.pricesearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 国内航班查询请求：单程一个航程，往返两个。
 */
public class AppFlightSearchRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<AppFsFlightRange> flightRange;

	public void setFlightRange(List<AppFsFlightRange> flightRange) {
		this.flightRange = flightRange;
	}
}
