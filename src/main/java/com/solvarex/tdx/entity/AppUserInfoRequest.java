/*
 * Request body holding only a user name, set at construction and with no getter.
 */
package com.solvarex.tdx.entity;

import java.io.Serializable;

public class AppUserInfoRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;

	public AppUserInfoRequest(String userName) {
		this.userName = userName;
	}
}
