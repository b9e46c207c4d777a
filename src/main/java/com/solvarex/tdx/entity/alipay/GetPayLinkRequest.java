/*
 * Collects the inputs for a pay-link request (client IP, external and internal order IDs,
 * operator, pay type and a mobile flag) as a Serializable bean whose six fields are all @Expose.
 */
package com.solvarex.tdx.entity.alipay;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GetPayLinkRequest implements Serializable{
	private static final long serialVersionUID = -2164698348690910019L;
	@Expose
	private String clientIP;
	@Expose
	private String externalOrderID;
	/**
	 * Primitive, so an unset field, or one absent from the JSON, reads as false rather than null;
	 * its getter is isMobile, following the bean convention for booleans.
	 */
	@Expose
	private boolean mobile;
	@Expose
	private String operator;
	@Expose
	private String orderID;
	@Expose
	private String payType;
	public String getClientIP() {
		return clientIP;
	}
	public String getExternalOrderID() {
		return externalOrderID;
	}
	public String getOperator() {
		return operator;
	}
	public String getOrderID() {
		return orderID;
	}
	public String getPayType() {
		return payType;
	}
	public boolean isMobile() {
		return mobile;
	}
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
	public void setExternalOrderID(String externalOrderID) {
		this.externalOrderID = externalOrderID;
	}
	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
}
