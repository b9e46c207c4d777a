/*
 * Describes one hotel in a search result, with id, name, address, star level and prices. All are
 * strings set by Gson, so prices need parsing before any arithmetic.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 搜索结果中的酒店。
 */
public class HotelInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String hotelId;
	@Expose
	private String hotelName;
	@Expose
	private String address;
	@Expose
	private String star; // 星级/档次
	/**
	 * price and totalPrice arrive already computed. This class never derives one from the other or
	 * from room and night counts.
	 */
	@Expose
	private String price; // 每间每晚价格
	@Expose
	private String totalPrice; // 所选间数、晚数的总价

	public String getHotelId() {
		return hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getAddress() {
		return address;
	}

	public String getStar() {
		return star;
	}

	public String getPrice() {
		return price;
	}

	public String getTotalPrice() {
		return totalPrice;
	}
}
