/*
 * Gives the price breakdown for one passenger type: a count plus per-type fare, airport
 * construction fee, fuel surcharge, extra fee, commission figures and pay amount. All values are
 * read-only and filled by Gson.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 按乘客类型的价格明细。
 */
public class PriceInfos implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String passengerType;
	/**
	 * passengerNum is an int, so a missing value reads as 0. Per-passenger amounts are not
	 * multiplied by it anywhere here.
	 */
	@Expose
	private int passengerNum;
	@Expose
	private double customerPayAmount;
	@Expose
	private double airFare;
	@Expose
	private double airConstructionFee;
	@Expose
	private double fuelSurcharge;
	/**
	 * A commission ratio and a fixed commission amount are kept as separate fields; neither is
	 * combined with the fare in this class.
	 */
	@Expose
	private double purchaserPreCommRatio;
	@Expose
	private double purchaserPreFixCommAmount;
	@Expose
	private double extraFee;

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

	public double getAirConstructionFee() {
		return airConstructionFee;
	}

	public double getFuelSurcharge() {
		return fuelSurcharge;
	}

	public double getPurchaserPreCommRatio() {
		return purchaserPreCommRatio;
	}

	public double getPurchaserPreFixCommAmount() {
		return purchaserPreFixCommAmount;
	}

	public double getExtraFee() {
		return extraFee;
	}
}
