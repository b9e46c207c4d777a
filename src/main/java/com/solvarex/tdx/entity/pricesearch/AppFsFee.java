/*
 * One fee in yuan; only the adult amount is mapped, so Gson ignores any other passenger types.
 */
package com.solvarex.tdx.entity.pricesearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 按乘客类型的费用（机建费、燃油费），单位元。
 */
public class AppFsFee implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private double adult;

	public double getAdult() {
		return adult;
	}
}
