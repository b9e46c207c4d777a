/*
 * Result for one leg of a search: the Chinese departure and arrival city names and the flights
 * found between them.
 */
package com.solvarex.tdx.entity.pricesearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 一个航程的查询结果。
 */
public class AppFlightSegmentResult implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String fromCityCN;
	@Expose
	private String toCityCN;
	/**
	 * Each AppFsFlightScheduled is one flight on this leg; null when the reply has no flightObject
	 * field.
	 */
	@Expose
	private List<AppFsFlightScheduled> flightObject;

	public String getFromCityCN() {
		return fromCityCN;
	}

	public String getToCityCN() {
		return toCityCN;
	}

	public List<AppFsFlightScheduled> getFlightObject() {
		return flightObject;
	}
}
