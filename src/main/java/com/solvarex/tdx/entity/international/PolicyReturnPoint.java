/*
 * Holds one return-point policy, with settlement, cash back and point values as doubles that read
 * as 0.0 when absent.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;

/**
 * 返点政策：结算价、返现和返点。
 */
public class PolicyReturnPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	private double settlement;
	private double returnCash;
	private double returnPoint;

	public double getSettlement() {
		return settlement;
	}

	public double getReturnCash() {
		return returnCash;
	}

	public double getReturnPoint() {
		return returnPoint;
	}
}
