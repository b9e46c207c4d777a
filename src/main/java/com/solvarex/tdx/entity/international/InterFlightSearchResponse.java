/*
 * Reads grouped search results. The getter returns the outer list as deserialized, which is null
 * when absent.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;
import java.util.List;

/**
 * 国际航班查询结果（JSON 键 AppFlightSearchResponse），每组为同一行程的多个运价。
 */
public class InterFlightSearchResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<InterFlightSegmentResults> flightSegmentResultses;

	public List<InterFlightSegmentResults> getFlightSegmentResultses() {
		return flightSegmentResultses;
	}
}
