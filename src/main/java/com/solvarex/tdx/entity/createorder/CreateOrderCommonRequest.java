/*
 * Gathers everything needed to place an order: callback URLs for later stages, contact, delivery
 * and payment details, flights and passengers, policy IDs and price totals. Every field is
 * @Expose, so under a Gson limited to exposed fields the nested objects and list elements travel
 * with it, as far as their own fields are exposed. No method checks or links values, so keeping
 * the totals consistent with the flight and passenger lists is up to the code that fills it.
 */
package com.solvarex.tdx.entity.createorder;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CreateOrderCommonRequest implements Serializable{
	private static final long serialVersionUID = -1313289133180783787L;
	/**
	 * The five after...Url fields are plain strings stored as given; nothing here checks that they
	 * hold valid URLs.
	 */
	@Expose
	private String afterEndorseUrl;
	@Expose
	private String afterPayUrl;
	@Expose
	private String afterRefundTicketUrl;
	@Expose
	private String afterRefundUrl;
	@Expose
	private String afterTicketUrl;
	/**
	 * Primitive, so it reads false when unset or absent from the JSON, never null.
	 */
	@Expose
	private boolean boundPrice;
	@Expose
	private String chdPolicyId;
	@Expose
	private Contactor contactor;
	@Expose
	private DeliveryInfo deliveryInfo;
	@Expose
	private String externalOrderNo;
	/**
	 * Held as int, so only whole amounts fit; when Gson reads a JSON value with a fractional part,
	 * such as 12.5, into this field, reading fails with an exception rather than rounding.
	 */
	@Expose
	private int facePrice;
	@Expose
	private String flightRangeType;
	@Expose
	private int insuranceTotalPrice;
	/**
	 * Lists are held as given, not copied; a list that was never set is null rather than empty, so
	 * code that iterates it must check for null first.
	 */
	@Expose
	private List<String> orderEvidence;
	@Expose
	private List<CocFlightScheduled> orderFlights;
	@Expose
	private String orderPerson;
	@Expose
	private String orderRemark;
	/**
	 * The only double price in the class, so it can hold a fraction such as 1234.5, while
	 * facePrice, insuranceTotalPrice and totalOrderPrice cannot.
	 */
	@Expose
	private double orderSettlePrice;
	@Expose
	private List<CocPassenger> passengers;
	@Expose
	private PayInfo payInfo;
	@Expose
	private String policyId;
	@Expose
	private int totalOrderPrice;
	public String getAfterEndorseUrl() {
		return afterEndorseUrl;
	}
	public String getAfterPayUrl() {
		return afterPayUrl;
	}
	public String getAfterRefundTicketUrl() {
		return afterRefundTicketUrl;
	}
	public String getAfterRefundUrl() {
		return afterRefundUrl;
	}
	public String getAfterTicketUrl() {
		return afterTicketUrl;
	}
	public String getChdPolicyId() {
		return chdPolicyId;
	}
	public Contactor getContactor() {
		return contactor;
	}
	public DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}
	public String getExternalOrderNo() {
		return externalOrderNo;
	}
	public int getFacePrice() {
		return facePrice;
	}
	public String getFlightRangeType() {
		return flightRangeType;
	}
	public int getInsuranceTotalPrice() {
		return insuranceTotalPrice;
	}
	public List<String> getOrderEvidence() {
		return orderEvidence;
	}
	public List<CocFlightScheduled> getOrderFlights() {
		return orderFlights;
	}
	public String getOrderPerson() {
		return orderPerson;
	}
	public String getOrderRemark() {
		return orderRemark;
	}
	public double getOrderSettlePrice() {
		return orderSettlePrice;
	}
	public List<CocPassenger> getPassengers() {
		return passengers;
	}
	public PayInfo getPayInfo() {
		return payInfo;
	}
	public String getPolicyId() {
		return policyId;
	}
	public int getTotalOrderPrice() {
		return totalOrderPrice;
	}
	public boolean isBoundPrice() {
		return boundPrice;
	}
	public void setAfterEndorseUrl(String afterEndorseUrl) {
		this.afterEndorseUrl = afterEndorseUrl;
	}
	public void setAfterPayUrl(String afterPayUrl) {
		this.afterPayUrl = afterPayUrl;
	}
	public void setAfterRefundTicketUrl(String afterRefundTicketUrl) {
		this.afterRefundTicketUrl = afterRefundTicketUrl;
	}
	public void setAfterRefundUrl(String afterRefundUrl) {
		this.afterRefundUrl = afterRefundUrl;
	}
	public void setAfterTicketUrl(String afterTicketUrl) {
		this.afterTicketUrl = afterTicketUrl;
	}
	public void setBoundPrice(boolean boundPrice) {
		this.boundPrice = boundPrice;
	}
	public void setChdPolicyId(String chdPolicyId) {
		this.chdPolicyId = chdPolicyId;
	}
	public void setContactor(Contactor contactor) {
		this.contactor = contactor;
	}
	public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
		this.deliveryInfo = deliveryInfo;
	}
	public void setExternalOrderNo(String externalOrderNo) {
		this.externalOrderNo = externalOrderNo;
	}
	public void setFacePrice(int facePrice) {
		this.facePrice = facePrice;
	}
	public void setFlightRangeType(String flightRangeType) {
		this.flightRangeType = flightRangeType;
	}
	public void setInsuranceTotalPrice(int insuranceTotalPrice) {
		this.insuranceTotalPrice = insuranceTotalPrice;
	}
	public void setOrderEvidence(List<String> orderEvidence) {
		this.orderEvidence = orderEvidence;
	}
	public void setOrderFlights(List<CocFlightScheduled> orderFlights) {
		this.orderFlights = orderFlights;
	}
	public void setOrderPerson(String orderPerson) {
		this.orderPerson = orderPerson;
	}
	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}
	public void setOrderSettlePrice(double orderSettlePrice) {
		this.orderSettlePrice = orderSettlePrice;
	}
	public void setPassengers(List<CocPassenger> passengers) {
		this.passengers = passengers;
	}
	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}
	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}
	public void setTotalOrderPrice(int totalOrderPrice) {
		this.totalOrderPrice = totalOrderPrice;
	}
	
}
