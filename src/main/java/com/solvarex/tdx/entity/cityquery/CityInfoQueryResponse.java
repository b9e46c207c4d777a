/*
 * Holds the matching cities as CityInfo objects from the hotcity package. The list is filled only
 * by deserialization, since the class has no setter.
 */
package com.solvarex.tdx.entity.cityquery;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import com.solvarex.tdx.entity.hotcity.CityInfo;

import java.util.List;

/**
 * 城市查询回包。
 */
public class CityInfoQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<CityInfo> cityInfos;

	public List<CityInfo> getCityInfos() {
		return cityInfos;
	}
}
