/*
 * Returns the fee as a string of cents. Divide by 100 for the main unit, so "150" reads as 1.50.
 */
package com.solvarex.tdx.entity.fee;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 手续费回包，fees 以分为单位。
 */
public class AppAccessFeesResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String fees;

	public String getFees() {
		return fees;
	}
}
