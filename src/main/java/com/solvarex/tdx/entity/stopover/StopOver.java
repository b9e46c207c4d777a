/*
 * One intermediate stop of a flight: the city plus fromTime and toTime, both yyyy-MM-ddTHH:mm:ss
 * strings, read only through getters after Gson fills them.
 */
package com.solvarex.tdx.entity.stopover;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 经停城市，时间形如 yyyy-MM-ddTHH:mm:ss。
 */
public class StopOver implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String stopCity;
	@Expose
	private String fromTime;
	@Expose
	private String toTime;

	public String getStopCity() {
		return stopCity;
	}

	public String getFromTime() {
		return fromTime;
	}

	public String getToTime() {
		return toTime;
	}
}
