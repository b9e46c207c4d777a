/*
 * Reads hotel search results. getHotels returns the list as deserialized, which is null if the key
 * is missing.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店搜索回包。
 */
public class HotelSearchResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<HotelInfo> hotels;

	public List<HotelInfo> getHotels() {
		return hotels;
	}
}
