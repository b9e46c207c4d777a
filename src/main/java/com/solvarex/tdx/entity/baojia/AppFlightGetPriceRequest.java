/*
 * Wraps a list of AppFlightScheduled entries as the single exposed field of a price request.
 */
package com.solvarex.tdx.entity.baojia;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class AppFlightGetPriceRequest implements Serializable{
	private static final long serialVersionUID = 1L;
	@Expose
	private List<AppFlightScheduled> flightInfo;
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
	 * this request.
	 */
	public AppFlightGetPriceRequest(List<AppFlightScheduled> flightInfo){
		this.flightInfo = flightInfo;
	}
	
	public List<AppFlightScheduled> getFlightInfo() {
		return flightInfo;
	}
	public void setFlightInfo(List<AppFlightScheduled> flightInfo) {
		this.flightInfo = flightInfo;
	}
}
