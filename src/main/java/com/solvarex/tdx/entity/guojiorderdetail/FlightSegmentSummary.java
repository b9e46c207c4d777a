/*
 * Wraps the order's segment list. getFlightSegmentPart returns the stored list itself, so edits to
 * its items change this summary.
 */
package com.solvarex.tdx.entity.guojiorderdetail;

import java.io.Serializable;
import java.util.List;

/**
 * 航段汇总。
 */
public class FlightSegmentSummary implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<FlightSegmentInfo> flightSegmentPart;

	public List<FlightSegmentInfo> getFlightSegmentPart() {
		return flightSegmentPart;
	}
}
