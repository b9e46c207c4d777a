/*
 * Holds the contact name and phone for a new order. Both are set through setters and stay null
 * until set.
 */
package com.solvarex.tdx.entity.createorder;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 订单联系人。
 */
public class Contactor implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String name;
	@Expose
	private String phone;

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
