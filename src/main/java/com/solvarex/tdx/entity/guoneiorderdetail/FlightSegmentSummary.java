/*
 * Wraps the segment list of a domestic order detail. The getter returns the deserialized list as
 * is, which is null when the key is absent.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 航段汇总。
 */
public class FlightSegmentSummary implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<FlightSegmentInfo> flightSegmentPart;

	public List<FlightSegmentInfo> getFlightSegmentPart() {
		return flightSegmentPart;
	}
}
