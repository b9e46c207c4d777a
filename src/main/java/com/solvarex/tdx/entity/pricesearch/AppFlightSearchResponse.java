/*
 * Gson target for the flight-search reply; flightSegmentResult holds one AppFlightSegmentResult
 * per requested leg, or null if absent.
 */
package com.solvarex.tdx.entity.pricesearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 国内航班查询回包，每个航程一个结果（往返时 [0] 去程、[1] 回程）。
 */
public class AppFlightSearchResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<AppFlightSegmentResult> flightSegmentResult;

	public List<AppFlightSegmentResult> getFlightSegmentResult() {
		return flightSegmentResult;
	}
}
