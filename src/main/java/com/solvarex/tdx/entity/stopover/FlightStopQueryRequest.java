/*
 * Stopover query for one flight, keyed by flight number and departure date-time; both fields are
 * fixed in the constructor and marked @Expose for Gson.
 */
package com.solvarex.tdx.entity.stopover;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 经停查询请求：航班号与起飞时间（yyyy-MM-ddTHH:mm:ss）。
 */
public class FlightStopQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String flightNo;
	@Expose
	private String date;

	public FlightStopQueryRequest(String flightNo, String date) {
		this.flightNo = flightNo;
		this.date = date;
	}
}
