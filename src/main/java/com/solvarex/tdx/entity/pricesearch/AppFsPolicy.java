/*
 * One price policy of a cabin: the settlement price plus a rebate given as a percentage and as
 * cash in yuan, all doubles that default to 0.
 */
package com.solvarex.tdx.entity.pricesearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 政策：结算价与返点（%）、返现（元）。
 */
public class AppFsPolicy implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private double settlement;
	@Expose
	private double returnPoint;
	@Expose
	private double returnCash;

	public double getSettlement() {
		return settlement;
	}

	public double getReturnPoint() {
		return returnPoint;
	}

	public double getReturnCash() {
		return returnCash;
	}
}
