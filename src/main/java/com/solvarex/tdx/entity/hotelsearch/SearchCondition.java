/*
 * Holds the hotel search criteria sent as the search request: city code, check-in and check-out
 * dates, nights, rooms and keyword. All are fixed by the constructor, and only the dates and
 * counts have getters.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 酒店搜索条件；搜索请求 HotelSearchRequest 就是它。
 */
public class SearchCondition implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String cityCode;
	@Expose
	private String checkInDate; // yyyy-MM-dd
	@Expose
	private String checkOutDate; // yyyy-MM-dd
	/**
	 * nights is stored beside both dates, not computed from them. For check-in on the 1st and
	 * check-out on the 3rd the matching value is 2, but the constructor accepts any number without
	 * checking.
	 */
	@Expose
	private int nights; // 入住晚数
	@Expose
	private int rooms; // 房间数
	@Expose
	private String keyword; // 关键字

	public SearchCondition(String cityCode, String checkInDate, String checkOutDate, int nights, int rooms, String keyword) {
		this.cityCode = cityCode;
		this.checkInDate = checkInDate;
		this.checkOutDate = checkOutDate;
		this.nights = nights;
		this.rooms = rooms;
		this.keyword = keyword;
	}

	public String getCheckInDate() {
		return checkInDate;
	}

	public String getCheckOutDate() {
		return checkOutDate;
	}

	public int getNights() {
		return nights;
	}

	public int getRooms() {
		return rooms;
	}
}
