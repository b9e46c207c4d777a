/*
 * Describes one flight segment of a new order, filled through setters and then serialized. The ten
 * text fields carry flight, cabin, airport and time data, while airportFee and fuelTax are
 * doubles.
 */
package com.solvarex.tdx.entity.createorder;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 下单航段。
 */
public class CocFlightScheduled implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String flightNo;
	@Expose
	private String cabinCode;
	@Expose
	private String cabinType;
	@Expose
	private String planeModle;
	@Expose
	private String fromAirport;
	@Expose
	private String toAirport;
	@Expose
	private String fromTower;
	@Expose
	private String toTower;
	@Expose
	private String fromDate;
	@Expose
	private String toDate;
	/**
	 * Unlike the String fields, this double cannot be null, so a fee that is never set goes out as
	 * 0.0 rather than being left out.
	 */
	@Expose
	private double airportFee;
	@Expose
	private double fuelTax;

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public void setCabinCode(String cabinCode) {
		this.cabinCode = cabinCode;
	}

	public void setCabinType(String cabinType) {
		this.cabinType = cabinType;
	}

	public void setPlaneModle(String planeModle) {
		this.planeModle = planeModle;
	}

	public void setFromAirport(String fromAirport) {
		this.fromAirport = fromAirport;
	}

	public void setToAirport(String toAirport) {
		this.toAirport = toAirport;
	}

	public void setFromTower(String fromTower) {
		this.fromTower = fromTower;
	}

	public void setToTower(String toTower) {
		this.toTower = toTower;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	/**
	 * Values are stored as given. Binary doubles cannot hold most decimal amounts exactly; for
	 * example, 0.1 + 0.2 yields 0.30000000000000004, so sums should be rounded before display.
	 */
	public void setAirportFee(double airportFee) {
		this.airportFee = airportFee;
	}

	public void setFuelTax(double fuelTax) {
		this.fuelTax = fuelTax;
	}
}
