/*
 * Plain serializable bean for one fare option under a flight, holding cabin, price text, a
 * private-fare flag, seats left and two return values; it has no logic, and each setter stores its
 * argument as given.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;

public class ChildItem implements Serializable {
	
	private String cabin;

	private String freightRuleQueryID;

	/**
	 * Kept as text, so callers parse it before any arithmetic.
	 */
	private String price;

	private boolean privatePrice;

	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int remainSeatCount;

	private double retrunCrash;

	private double retrunPoint;

	public String getCabin() {
		return this.cabin;
	}

	public String getFreightRuleQueryID() {
		return this.freightRuleQueryID;
	}

	public String getPrice() {
		return this.price;
	}

	public int getRemainSeatCount() {
		return this.remainSeatCount;
	}

	public double getRetrunCrash() {
		return this.retrunCrash;
	}

	public double getRetrunPoint() {
		return this.retrunPoint;
	}

	public boolean isPrivatePrice() {
		return this.privatePrice;
	}

	public void setCabin(String cabin) {
		this.cabin = cabin;
	}

	public void setFreightRuleQueryID(String freightRuleQueryID) {
		this.freightRuleQueryID = freightRuleQueryID;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrivatePrice(boolean privatePrice) {
		this.privatePrice = privatePrice;
	}

	public void setRemainSeatCount(int remainSeatCount) {
		this.remainSeatCount = remainSeatCount;
	}

	public void setRetrunCrash(double retrunCrash) {
		this.retrunCrash = retrunCrash;
	}

	public void setRetrunPoint(double retrunPoint) {
		this.retrunPoint = retrunPoint;
	}


}
