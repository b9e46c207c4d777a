/*
 * Describes one row of an order list, read through getters after deserialization. When the reply
 * omits them, text fields stay null, passengerNum is 0 and attention is false.
 */
package com.solvarex.tdx.entity.guonei;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 订单列表的一行；tripType 为 OW/RT，passengerName 以逗号分隔，status 为中文状态。
 */
public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderID;
	@Expose
	private boolean attention;
	@Expose
	private String tripType;
	@Expose
	private String trip;
	@Expose
	private String airlineCompanyName;
	@Expose
	private String flightNo;
	@Expose
	private String cabinCode;
	@Expose
	private String startDay;
	@Expose
	private String startTime;
	/**
	 * Every name is packed into one string, so split on the comma to get single names. Nothing
	 * here ties that count to passengerNum.
	 */
	@Expose
	private String passengerName;
	@Expose
	private int passengerNum;
	/**
	 * amount is text, not a number, so parse it before doing arithmetic.
	 */
	@Expose
	private String amount;
	@Expose
	private String status;

	public String getOrderID() {
		return orderID;
	}

	public boolean isAttention() {
		return attention;
	}

	public String getTripType() {
		return tripType;
	}

	public String getTrip() {
		return trip;
	}

	public String getAirlineCompanyName() {
		return airlineCompanyName;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public String getCabinCode() {
		return cabinCode;
	}

	public String getStartDay() {
		return startDay;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getPassengerName() {
		return passengerName;
	}

	public int getPassengerNum() {
		return passengerNum;
	}

	public String getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}
}
