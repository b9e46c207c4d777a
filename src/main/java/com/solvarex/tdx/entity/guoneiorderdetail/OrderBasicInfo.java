/*
 * Holds the order-level summary of a domestic order: id, status, creation time, contact and
 * several totals. It has only getters, so every value is set by Gson from the response.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 订单基本信息，金额单位元。
 */
public class OrderBasicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String orderStatus;
	@Expose
	private String createTime;
	@Expose
	private String contactName;
	@Expose
	private String contactMobile;
	/**
	 * The amounts are doubles rather than BigDecimal. A key missing from the JSON leaves 0.0, not
	 * null, so a zero total cannot be told apart from an absent one.
	 */
	@Expose
	private double customerPayAmount;
	@Expose
	private double airFareTotal;
	@Expose
	private double extraFeeTotal;
	@Expose
	private double taxTotal;
	/**
	 * These totals are stored independently. Nothing here checks that the customer pay amount
	 * equals fare plus extra fees plus tax.
	 */
	@Expose
	private double purchaserPreAmountTotal;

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

	public double getExtraFeeTotal() {
		return extraFeeTotal;
	}

	public double getTaxTotal() {
		return taxTotal;
	}

	public double getPurchaserPreAmountTotal() {
		return purchaserPreAmountTotal;
	}
}
