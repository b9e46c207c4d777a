/*
 * Gson data holder for one cabin of a flight in the price-search reply, read only through getters
 * after parsing.
 */
package com.solvarex.tdx.entity.pricesearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 舱位。
 */
public class AppCabinInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String cabinCode;
	@Expose
	private String cabinCodeCN;
	@Expose
	private String cabinRank;
	@Expose
	private int restSeatNumber;
	/**
	 * A cabin can carry several AppFsPolicy prices; the list is null when the reply has no policy
	 * field.
	 */
	@Expose
	private List<AppFsPolicy> policy;

	public String getCabinCode() {
		return cabinCode;
	}

	public String getCabinCodeCN() {
		return cabinCodeCN;
	}

	public String getCabinRank() {
		return cabinRank;
	}

	public int getRestSeatNumber() {
		return restSeatNumber;
	}

	public List<AppFsPolicy> getPolicy() {
		return policy;
	}
}
