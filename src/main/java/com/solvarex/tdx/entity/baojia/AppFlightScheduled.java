/*
 * One segment sent in a price request: flight, cabin, date, departure time and airports.
 */
package com.solvarex.tdx.entity.baojia;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 报价请求中的一个航段。
 */
public class AppFlightScheduled implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String flightNo;
	@Expose
	private String realFlightNo;
	@Expose
	private String cabinRank;
	@Expose
	private String cabinCode;
	@Expose
	private String flightDate;
	@Expose
	private String fromTime;
	@Expose
	private String fromAirport;
	@Expose
	private String toAirport;

	/**
	 * Every value is stored as a string without checks, and no getters exist, so the object is
	 * only written out, not read back in code.
	 */
	public AppFlightScheduled(String flightNo, String realFlightNo, String cabinRank, String cabinCode, String flightDate, String fromTime, String fromAirport, String toAirport) {
		this.flightNo = flightNo;
		this.realFlightNo = realFlightNo;
		this.cabinRank = cabinRank;
		this.cabinCode = cabinCode;
		this.flightDate = flightDate;
		this.fromTime = fromTime;
		this.fromAirport = fromAirport;
		this.toAirport = toAirport;
	}
}
