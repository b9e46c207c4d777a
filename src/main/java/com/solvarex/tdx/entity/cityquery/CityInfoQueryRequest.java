/*
 * Built empty and then given a code, a name or both through setters. A field left unset stays
 * null.
 */
package com.solvarex.tdx.entity.cityquery;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 按名称或三字码查询城市。
 */
public class CityInfoQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String code;
	@Expose
	private String name;

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}
}
