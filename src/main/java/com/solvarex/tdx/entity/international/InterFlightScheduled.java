/*
 * Serializable bean for one scheduled flight leg. It holds airports and cities in two forms each,
 * departure and arrival date text and terminals, duration, aircraft and meal details, seats left,
 * and stop-over data. The class only stores what its setters receive and derives no field from
 * another, so callers must keep related fields such as stopCount and stopOvers consistent
 * themselves.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;
import java.util.List;

public class InterFlightScheduled implements Serializable {

	/**
	 * Set from outside; nothing here compares fromDate and toDate to compute it.
	 */
	private boolean crossDay;
	/**
	 * Duration, like the dates, is held as unparsed text.
	 */
	private String flightDuration;
	private String flightNo;
	private String flightNoCN;
	private String fromAirport;
	/**
	 * The CN fields sit beside their plain counterparts and are set separately; nothing keeps a
	 * pair in step.
	 */
	private String fromAirportCN;
	private String fromCity;
	private String fromCityCN;
	/**
	 * Departure and arrival dates are plain strings, so any comparison or formatting happens
	 * outside this class.
	 */
	private String fromDate;
	private String fromTower;
	private String mealType;
	private String planeModel;
	/**
	 * Stored apart from flightNo and from the shareFlightNo flag; setting one never fills the
	 * other.
	 */
	private String realFlightNo;
	private String realFlightNoCN;
	/**
	 * Primitive, so an unset count reads 0 rather than null.
	 */
	private int remainSeatCount;
	private boolean shareFlightNo;
	/**
	 * Independent of stopOvers: setting one never updates the other, so a count of 2 can sit
	 * beside a null or empty list.
	 */
	private int stopCount;
	/**
	 * Holds the caller's list as given, so later changes to that list show up through
	 * getStopOvers.
	 */
	private List<InterStopOver> stopOvers;
	private String toAirport;
	private String toAirportCN;
	private String toCity;
	private String toCityCN;
	private String toDate;
	private String toTower;

	public String getFlightDuration() {
		return this.flightDuration;
	}

	public String getFlightNo() {
		return this.flightNo;
	}

	public String getFlightNoCN() {
		return this.flightNoCN;
	}

	public String getFromAirport() {
		return this.fromAirport;
	}

	public String getFromAirportCN() {
		return this.fromAirportCN;
	}

	public String getFromCity() {
		return this.fromCity;
	}

	public String getFromCityCN() {
		return this.fromCityCN;
	}

	public String getFromDate() {
		return this.fromDate;
	}

	public String getFromTower() {
		return this.fromTower;
	}

	public String getMealType() {
		return this.mealType;
	}

	public String getPlaneModel() {
		return this.planeModel;
	}

	public String getRealFlightNo() {
		return this.realFlightNo;
	}

	public String getRealFlightNoCN() {
		return this.realFlightNoCN;
	}

	public int getRemainSeatCount() {
		return this.remainSeatCount;
	}

	public int getStopCount() {
		return this.stopCount;
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this object's stop-overs.
	 */
	public List<InterStopOver> getStopOvers() {
		return this.stopOvers;
	}

	public String getToAirport() {
		return this.toAirport;
	}

	public String getToAirportCN() {
		return this.toAirportCN;
	}

	public String getToCity() {
		return this.toCity;
	}

	public String getToCityCN() {
		return this.toCityCN;
	}

	public String getToDate() {
		return this.toDate;
	}

	public String getToTower() {
		return this.toTower;
	}

	/**
	 * The boolean getters use the is prefix, so bean tools see the properties crossDay and
	 * shareFlightNo.
	 */
	public boolean isCrossDay() {
		return this.crossDay;
	}

	public boolean isShareFlightNo() {
		return this.shareFlightNo;
	}

	public void setCrossDay(boolean crossDay) {
		this.crossDay = crossDay;
	}

	public void setFlightDuration(String flightDuration) {
		this.flightDuration = flightDuration;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public void setFlightNoCN(String flightNoCN) {
		this.flightNoCN = flightNoCN;
	}

	public void setFromAirport(String fromAirport) {
		this.fromAirport = fromAirport;
	}

	public void setFromAirportCN(String fromAirportCN) {
		this.fromAirportCN = fromAirportCN;
	}

	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	public void setFromCityCN(String fromCityCN) {
		this.fromCityCN = fromCityCN;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public void setFromTower(String fromTower) {
		this.fromTower = fromTower;
	}

	public void setMealType(String mealType) {
		this.mealType = mealType;
	}

	public void setPlaneModel(String planeModel) {
		this.planeModel = planeModel;
	}

	public void setRealFlightNo(String realFlightNo) {
		this.realFlightNo = realFlightNo;
	}

	public void setRealFlightNoCN(String realFlightNoCN) {
		this.realFlightNoCN = realFlightNoCN;
	}

	public void setRemainSeatCount(int remainSeatCount) {
		this.remainSeatCount = remainSeatCount;
	}

	public void setShareFlightNo(boolean shareFlightNo) {
		this.shareFlightNo = shareFlightNo;
	}

	public void setStopCount(int stopCount) {
		this.stopCount = stopCount;
	}

	public void setStopOvers(List<InterStopOver> stopOvers) {
		this.stopOvers = stopOvers;
	}

	public void setToAirport(String toAirport) {
		this.toAirport = toAirport;
	}

	public void setToAirportCN(String toAirportCN) {
		this.toAirportCN = toAirportCN;
	}

	public void setToCity(String toCity) {
		this.toCity = toCity;
	}

	public void setToCityCN(String toCityCN) {
		this.toCityCN = toCityCN;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public void setToTower(String toTower) {
		this.toTower = toTower;
	}

}
