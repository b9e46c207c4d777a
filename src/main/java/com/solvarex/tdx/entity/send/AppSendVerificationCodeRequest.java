/*
 * Request to send a verification code to one phone number, fixed at construction.
 */
package com.solvarex.tdx.entity.send;

import java.io.Serializable;

public class AppSendVerificationCodeRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;

	public AppSendVerificationCodeRequest(String phone) {
		this.phone = phone;
	}
}
