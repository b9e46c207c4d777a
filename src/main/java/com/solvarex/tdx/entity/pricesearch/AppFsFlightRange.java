/*
 * One leg of a flight search, filled through setters and placed in the flightRange list of
 * AppFlightSearchRequest.
 */
package com.solvarex.tdx.entity.pricesearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 一个航程：出发城市、到达城市（中文名）与日期 yyyy-MM-dd。
 */
public class AppFsFlightRange implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String fromCityCN;
	@Expose
	private String toCityCN;
	/**
	 * Date only, as yyyy-MM-dd, the same form ActivityCalendarHot returns in its datetime extra.
	 */
	@Expose
	private String fromDate;

	public void setFromCityCN(String fromCityCN) {
		this.fromCityCN = fromCityCN;
	}

	public void setToCityCN(String toCityCN) {
		this.toCityCN = toCityCN;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}
}
