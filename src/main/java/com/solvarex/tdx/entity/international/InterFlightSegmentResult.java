/*
 * Describes one fare result, with its segments, direct and private-fare flags, fare rule query id
 * and return-point policies. Being read-only and Serializable, it can be passed between screens
 * unchanged.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;
import java.util.List;

/**
 * 一个运价结果：包含的航段（往返时去程和回程航段都在内）、是否直飞、是否特价（私有运价）、
 * 运价查询号（报价查询用）和返点政策。在界面间以 Serializable 传递。
 */
public class InterFlightSegmentResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<InterFlightSegment> flightSegments;
	private boolean directFlight;
	private boolean privatePrice;
	/**
	 * This id is what InterFlightGetPriceRequest sends. It is null if the result lacked it, and
	 * nothing here guards against that.
	 */
	private String freightRuleQueryID;
	private List<PolicyReturnPoint> returnPoints;

	public List<InterFlightSegment> getFlightSegments() {
		return flightSegments;
	}

	public boolean isDirectFlight() {
		return directFlight;
	}

	public boolean isPrivatePrice() {
		return privatePrice;
	}

	public String getFreightRuleQueryID() {
		return freightRuleQueryID;
	}

	public List<PolicyReturnPoint> getReturnPoints() {
		return returnPoints;
	}
}
