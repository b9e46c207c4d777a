/*
 * Document details nested inside TravellerAddRequest. All three fields carry @Expose, so an
 * Expose-only Gson still writes them.
 */
package com.solvarex.tdx.entity.addtraveller;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 证件：类型 NI/PP/ID、号码、有效期。
 */
public class IdentityInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String type;
	@Expose
	private String number;
	@Expose
	private String validDate;

	/**
	 * The type is passed through unchecked, so callers must supply one of NI, PP or ID themselves.
	 */
	public IdentityInfo(String type, String number, String validDate) {
		this.type = type;
		this.number = number;
		this.validDate = validDate;
	}
}
