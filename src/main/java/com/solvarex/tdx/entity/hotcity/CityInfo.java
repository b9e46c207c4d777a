/*
 * Pairs a city name with its code. Both values are set only by Gson and stay null when absent.
 */
package com.solvarex.tdx.entity.hotcity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 城市：名称与三字码。
 */
public class CityInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String name;
	@Expose
	private String code;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
