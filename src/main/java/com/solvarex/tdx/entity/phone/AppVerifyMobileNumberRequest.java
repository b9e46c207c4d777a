/*
 * Sends a phone number for registration checking, set once by the constructor.
 */
package com.solvarex.tdx.entity.phone;

import java.io.Serializable;

public class AppVerifyMobileNumberRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;

	public AppVerifyMobileNumberRequest(String phone) {
		this.phone = phone;
	}
}
