/*
 * Serializable bean for one flight entry in a result list. It carries departure and arrival
 * display fields, a total duration, a summary price and seat count, and the fare options below it
 * in childLists. It holds no logic, and each setter stores its argument without checks.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;
import java.util.List;

public class GroupItem implements Serializable {

	private String cabin;

	/**
	 * Stores the caller's list reference; serializing a GroupItem also writes each ChildItem,
	 * which needs ChildItem to be Serializable.
	 */
	private List<ChildItem> childLists;

	private String endAir;

	private String endTime;

	private String flightDurationTotal;

	private String flightNo;

	private String flightNoCN;

	private String flightNoCN2;

	private String fromAir;

	private String fromTime;

	private String fromTower;

	/**
	 * Serialized along with the group, so its class must also be serializable for that to succeed;
	 * null until set.
	 */
	private InterFlightSegmentResults interFlightSegmentResults;

	/**
	 * Exposed as the bean property direct through isDirect and setDirect.
	 */
	private boolean isDirect;

	/**
	 * Price is text here as in ChildItem, and nothing ties it to the prices of the children.
	 */
	private String price;

	/**
	 * Set independently of the children's seat counts; defaults to 0.
	 */
	private int remainSeatCount;

	private String toTower;

	public String getCabin() {
		return this.cabin;
	}

	public List<ChildItem> getChildLists() {
		return this.childLists;
	}

	public String getEndAir() {
		return this.endAir;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public String getFlightDurationTotal() {
		return this.flightDurationTotal;
	}

	public String getFlightNo() {
		return this.flightNo;
	}

	public String getFlightNoCN() {
		return this.flightNoCN;
	}

	public String getFlightNoCN2() {
		return this.flightNoCN2;
	}

	public String getFromAir() {
		return this.fromAir;
	}

	public String getFromTime() {
		return this.fromTime;
	}

	public String getFromTower() {
		return this.fromTower;
	}

	public InterFlightSegmentResults getInterFlightSegmentResults() {
		return this.interFlightSegmentResults;
	}

	public String getPrice() {
		return this.price;
	}

	public int getRemainSeatCount() {
		return this.remainSeatCount;
	}

	public String getToTower() {
		return this.toTower;
	}

	public boolean isDirect() {
		return this.isDirect;
	}

	public void setCabin(String cabin) {
		this.cabin = cabin;
	}

	public void setChildLists(List<ChildItem> childLists) {
		this.childLists = childLists;
	}

	public void setDirect(boolean isDirect) {
		this.isDirect = isDirect;
	}

	public void setEndAir(String endAir) {
		this.endAir = endAir;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFlightDurationTotal(String flightDurationTotal) {
		this.flightDurationTotal = flightDurationTotal;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public void setFlightNoCN(String flightNoCN) {
		this.flightNoCN = flightNoCN;
	}

	public void setFlightNoCN2(String flightNoCN2) {
		this.flightNoCN2 = flightNoCN2;
	}

	public void setFromAir(String fromAir) {
		this.fromAir = fromAir;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public void setFromTower(String fromTower) {
		this.fromTower = fromTower;
	}

	public void setInterFlightSegmentResults(InterFlightSegmentResults interFlightSegmentResults) {
		this.interFlightSegmentResults = interFlightSegmentResults;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRemainSeatCount(int remainSeatCount) {
		this.remainSeatCount = remainSeatCount;
	}

	public void setToTower(String toTower) {
		this.toTower = toTower;
	}
}
