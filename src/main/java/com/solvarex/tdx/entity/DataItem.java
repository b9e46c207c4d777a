/*
 * Immutable name and phone pair; SortModel wraps it with a sort letter for the hotline list.
 */
package com.solvarex.tdx.entity;

import java.io.Serializable;

/**
 * 航司热线：名称与电话
 */
public class DataItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String phone;

	public DataItem(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
