package com.solvarex.tdx.entity.alias;

import java.io.Serializable;

/**
 * Binds the push alias (the login name) to the user.
 */
public class SetAliasRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String alias;

	/**
	 * Both are sent as given. Per the class comment, alias is the login name.
	 */
	public SetAliasRequest(String userName, String alias) {
		this.userName = userName;
		this.alias = alias;
	}
}
