/*
 * Pairs a hotel city's name and code, read by Gson. There are no setters or constructor, so
 * entries can only come from JSON.
 */
package com.solvarex.tdx.entity.hotel;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 酒店城市（assets/hotelcity.json 的一项）。
 */
public class HotelCity implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String cityName;
	@Expose
	private String cityCode;

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}
}
