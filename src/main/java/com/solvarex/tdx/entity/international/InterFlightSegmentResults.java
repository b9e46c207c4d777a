/*
 * Groups fare results for one itinerary. getSegmentResults returns the deserialized list, which is
 * null when missing.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;
import java.util.List;

/**
 * 同一行程的一组运价结果。
 */
public class InterFlightSegmentResults implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<InterFlightSegmentResult> segmentResults;

	public List<InterFlightSegmentResult> getSegmentResults() {
		return segmentResults;
	}
}
