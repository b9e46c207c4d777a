/*
 * Holds one price quote. Money amounts are doubles: customer pay price, return amount, departure
 * and fuel tax, extra fee, settlement and ticket price. Descriptive values are strings: issue
 * speed, passenger type, policy ID, refund and ticket times, remark, return point and ticket type.
 * Every field is @Expose, and the class has no logic beyond getters and setters, so any relation
 * between the amounts comes from whoever fills it.
 */
package com.solvarex.tdx.entity.baojia;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AppPriceInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Amounts are held in double, so decimals are binary approximations; adding 0.1 and 0.2 from
	 * these fields gives 0.30000000000000004, which matters when comparing or summing prices.
	 */
	@Expose
	private double customerPayPrice;
	@Expose
	private double customerReturnAmount;
	@Expose
	private double departureAndFuelTax;
	@Expose
	private double extraFee;
	@Expose
	private String issueSpeed;
	@Expose
	private String passengerType;
	@Expose
	private String policyId;
	/**
	 * Times are kept as strings; no format is enforced here, so parsing is left to the caller.
	 */
	@Expose
	private String refundTime;
	@Expose
	private String remarkOut;
	/**
	 * A string, unlike the numeric amounts, so it is kept exactly as received, and any arithmetic
	 * on it requires the caller to parse it first.
	 */
	@Expose
	private String returnPoint;
	@Expose
	private double settlement;
	@Expose
	private double ticketPrice;
	@Expose
	private String ticketTime;
	@Expose
	private String ticketType;
	public double getCustomerPayPrice() {
		return customerPayPrice;
	}
	public double getCustomerReturnAmount() {
		return customerReturnAmount;
	}
	public double getDepartureAndFuelTax() {
		return departureAndFuelTax;
	}
	public double getExtraFee() {
		return extraFee;
	}
	public String getIssueSpeed() {
		return issueSpeed;
	}
	public String getPassengerType() {
		return passengerType;
	}
	public String getPolicyId() {
		return policyId;
	}
	public String getRefundTime() {
		return refundTime;
	}
	public String getRemarkOut() {
		return remarkOut;
	}
	public String getReturnPoint() {
		return returnPoint;
	}
	public double getSettlement() {
		return settlement;
	}
	public double getTicketPrice() {
		return ticketPrice;
	}
	public String getTicketTime() {
		return ticketTime;
	}
	public String getTicketType() {
		return ticketType;
	}
	public void setCustomerPayPrice(double customerPayPrice) {
		this.customerPayPrice = customerPayPrice;
	}
	public void setCustomerReturnAmount(double customerReturnAmount) {
		this.customerReturnAmount = customerReturnAmount;
	}
	public void setDepartureAndFuelTax(double departureAndFuelTax) {
		this.departureAndFuelTax = departureAndFuelTax;
	}
	public void setExtraFee(double extraFee) {
		this.extraFee = extraFee;
	}
	public void setIssueSpeed(String issueSpeed) {
		this.issueSpeed = issueSpeed;
	}
	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}
	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}
	public void setRefundTime(String refundTime) {
		this.refundTime = refundTime;
	}
	public void setRemarkOut(String remarkOut) {
		this.remarkOut = remarkOut;
	}
	public void setReturnPoint(String returnPoint) {
		this.returnPoint = returnPoint;
	}
	public void setSettlement(double settlement) {
		this.settlement = settlement;
	}
	public void setTicketPrice(double ticketPrice) {
		this.ticketPrice = ticketPrice;
	}
	public void setTicketTime(String ticketTime) {
		this.ticketTime = ticketTime;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
}
