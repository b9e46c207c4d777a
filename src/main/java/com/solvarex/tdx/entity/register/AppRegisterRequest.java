/*
 * Registration form sent once the phone's verification code has passed; all five fields are fixed
 * at construction and there are no setters or getters.
 */
package com.solvarex.tdx.entity.register;

import java.io.Serializable;

/**
 * 注册：验证码通过后提交的注册信息（phone 为已验证的手机号，userName 为登录名）
 */
public class AppRegisterRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;
	private String userName;
	private String password;
	private String contactUserName;
	private String companyName;

	/**
	 * All five parameters are strings, so swapping two compiles silently; keep the order phone,
	 * login name, password, contact, company.
	 */
	public AppRegisterRequest(String phone, String userName, String password, String contactUserName, String companyName) {
		this.phone = phone;
		this.userName = userName;
		this.password = password;
		this.contactUserName = contactUserName;
		this.companyName = companyName;
	}
}
