/*
 * Reads the international hot city list. getHotCities returns the deserialized list, which is null
 * if hotCities is missing.
 */
package com.solvarex.tdx.entity.hotcity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 国际热门城市回包。
 */
public class AppGetHotInternationalCitiesResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<CityInfo> hotCities;

	public List<CityInfo> getHotCities() {
		return hotCities;
	}
}
