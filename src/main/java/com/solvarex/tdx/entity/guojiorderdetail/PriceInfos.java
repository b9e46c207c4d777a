/*
 * Holds the price line for one passenger type: the passenger count and the amounts for that type.
 */
package com.solvarex.tdx.entity.guojiorderdetail;

import java.io.Serializable;

/**
 * 按乘客类型（ADU/CHD/INF）的价格明细，金额单位元。
 */
public class PriceInfos implements Serializable {
	private static final long serialVersionUID = 1L;

	private String passengerType;
	/**
	 * An int field, so it defaults to 0 when the reply omits it.
	 */
	private int passengerNum;
	private double customerPayAmount;
	private double airFare;
	private double tax;

	public String getPassengerType() {
		return passengerType;
	}

	public int getPassengerNum() {
		return passengerNum;
	}

	public double getCustomerPayAmount() {
		return customerPayAmount;
	}

	public double getAirFare() {
		return airFare;
	}

	public double getTax() {
		return tax;
	}
}
