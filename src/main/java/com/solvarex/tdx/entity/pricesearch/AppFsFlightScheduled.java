/*
 * One scheduled flight in a leg's search result, with the pricing nested below it: two AppFsFee
 * amounts for the airport and fuel charges, then a list of AppCabinInfo, each holding its own
 * AppFsPolicy prices. Gson fills every field and the class exposes getters only, so it is
 * read-only to the app.
 */
package com.solvarex.tdx.entity.pricesearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 一个航班；fromDate/toDate 形如 yyyy-MM-ddTHH:mm:ss。
 */
public class AppFsFlightScheduled implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String flightNo;
	@Expose
	private String flightNoCN;
	/**
	 * Primitive flag, so it reads false when the reply omits it; realFlightNo is a separate string
	 * that may then be null.
	 */
	@Expose
	private boolean shareFlightNo;
	@Expose
	private String realFlightNo;
	@Expose
	private String planeModel;
	/**
	 * Date and time together as yyyy-MM-ddTHH:mm:ss, the same form FlightStopQueryRequest takes
	 * for its date, so the flight number and this value can be passed there directly.
	 */
	@Expose
	private String fromDate;
	@Expose
	private String toDate;
	@Expose
	private String fromAirport;
	@Expose
	private String toAirport;
	@Expose
	private String fromAirportCN;
	@Expose
	private String toAirportCN;
	@Expose
	private String fromTower;
	@Expose
	private String toTower;
	/**
	 * Primitive count, 0 when the reply omits it; a value above 0 is when a FlightStopQueryRequest
	 * can fetch the StopOver list.
	 */
	@Expose
	private int stopCount;
	/**
	 * Each fee is per passenger type in yuan, and only AppFsFee.getAdult is mapped.
	 */
	@Expose
	private AppFsFee airportFee;
	@Expose
	private AppFsFee fuelTax;
	@Expose
	private List<AppCabinInfo> cabinInfo;

	public String getFlightNo() {
		return flightNo;
	}

	public String getFlightNoCN() {
		return flightNoCN;
	}

	public boolean isShareFlightNo() {
		return shareFlightNo;
	}

	public String getRealFlightNo() {
		return realFlightNo;
	}

	public String getPlaneModel() {
		return planeModel;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public String getFromAirport() {
		return fromAirport;
	}

	public String getToAirport() {
		return toAirport;
	}

	public String getFromAirportCN() {
		return fromAirportCN;
	}

	public String getToAirportCN() {
		return toAirportCN;
	}

	public String getFromTower() {
		return fromTower;
	}

	public String getToTower() {
		return toTower;
	}

	public int getStopCount() {
		return stopCount;
	}

	public AppFsFee getAirportFee() {
		return airportFee;
	}

	public AppFsFee getFuelTax() {
		return fuelTax;
	}

	public List<AppCabinInfo> getCabinInfo() {
		return cabinInfo;
	}
}
