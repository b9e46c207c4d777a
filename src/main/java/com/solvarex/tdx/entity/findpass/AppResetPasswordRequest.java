/*
 * Pairs the phone number with the new password in constructor order. There are no setters, so a
 * retry needs a new instance.
 */
package com.solvarex.tdx.entity.findpass;

import java.io.Serializable;

/**
 * 找回密码：验证码通过后为该手机号的用户设置新密码
 */
public class AppResetPasswordRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;
	private String password;

	public AppResetPasswordRequest(String phone, String password) {
		this.phone = phone;
		this.password = password;
	}
}
