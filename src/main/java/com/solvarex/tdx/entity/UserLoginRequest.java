/*
 * Login body with user name, a responseDataType string and password. All three are fixed at
 * construction and have no getters.
 */
package com.solvarex.tdx.entity;

import java.io.Serializable;

/**
 * Login body, posted bare (not wrapped) to .../login.
 */
public class UserLoginRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String responseDataType;
	private String password;

	public UserLoginRequest(String userName, String responseDataType, String password) {
		this.userName = userName;
		this.responseDataType = responseDataType;
		this.password = password;
	}
}
