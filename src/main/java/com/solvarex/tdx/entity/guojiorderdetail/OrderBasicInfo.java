/*
 * Holds an order's id, status, creation time, contact details and money totals, all read through
 * getters.
 */
package com.solvarex.tdx.entity.guojiorderdetail;

import java.io.Serializable;

/**
 * 国际订单基本信息，金额单位元。
 */
public class OrderBasicInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String orderStatus;
	private String createTime;
	private String contactName;
	private String contactMobile;
	/**
	 * Amounts are doubles, so a sum such as airFareTotal plus taxTotal can carry binary rounding
	 * error and should be formatted to two decimals for display. A missing key reads as 0.0.
	 */
	private double customerPayAmount;
	private double airFareTotal;
	private double taxTotal;
	private double extraFeeTotal;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public double getCustomerPayAmount() {
		return customerPayAmount;
	}

	public double getAirFareTotal() {
		return airFareTotal;
	}

	public double getTaxTotal() {
		return taxTotal;
	}

	public double getExtraFeeTotal() {
		return extraFeeTotal;
	}
}
