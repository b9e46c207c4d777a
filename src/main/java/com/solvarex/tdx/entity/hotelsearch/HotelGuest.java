/*
 * Describes one hotel guest. It is sent inside order-create requests and read back in order
 * details. The constructor sets all four fields, but only name and phone have getters.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 入住人。
 */
public class HotelGuest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String name;
	@Expose
	private String phone;
	@Expose
	private String credentialType; // NI / PP / ID
	@Expose
	private String credentialId;

	public HotelGuest(String name, String phone, String credentialType, String credentialId) {
		this.name = name;
		this.phone = phone;
		this.credentialType = credentialType;
		this.credentialId = credentialId;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
