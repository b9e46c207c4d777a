/*
 * One identity document of a saved passenger; these type codes differ from the IDENTIFY, PASSPORT
 * and MILITARY codes ActivityBaoxianOrder sends.
 */
package com.solvarex.tdx.entity.travellerquery;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 乘客证件：类型 NI/PP/ID 与号码。
 */
public class IdentityPaper implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String type;
	@Expose
	private String number;

	public String getType() {
		return type;
	}

	public String getNumber() {
		return number;
	}
}
