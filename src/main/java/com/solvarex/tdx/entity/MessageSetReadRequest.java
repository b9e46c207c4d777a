/*
 * Request body pairing an order id with a user name, both fixed at construction without getters.
 */
package com.solvarex.tdx.entity;

import java.io.Serializable;

public class MessageSetReadRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String userName;

	public MessageSetReadRequest(String orderId, String userName) {
		this.orderId = orderId;
		this.userName = userName;
	}
}
