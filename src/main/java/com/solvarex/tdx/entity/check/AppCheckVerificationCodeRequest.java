/*
 * Pairs a phone number with a verification code. Both are fixed at construction because there are
 * no setters.
 */
package com.solvarex.tdx.entity.check;

import java.io.Serializable;

public class AppCheckVerificationCodeRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;
	private String code;

	public AppCheckVerificationCodeRequest(String phone, String code) {
		this.phone = phone;
		this.code = code;
	}
}
