/*
 * Describes one segment of a fare result, with its flights, cabin code and name, and the leg it
 * belongs to. All fields are read-only and filled by Gson.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;
import java.util.List;

/**
 * 一个航段：航班列表（取第一个）、舱位代码及中文名、所属航程（1 去程，2 回程）。
 */
public class InterFlightSegment implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<InterFlightScheduled> scheduledList;
	private String cabinCode;
	private String cabinCodeCN;
	/**
	 * correspondRange is an int, so a missing value reads as 0, which matches neither the outbound
	 * nor the return leg.
	 */
	private int correspondRange;

	public List<InterFlightScheduled> getScheduledList() {
		return scheduledList;
	}

	public String getCabinCode() {
		return cabinCode;
	}

	public String getCabinCodeCN() {
		return cabinCodeCN;
	}

	public int getCorrespondRange() {
		return correspondRange;
	}
}
