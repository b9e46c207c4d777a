/*
 * Holds the full detail of one hotel order: hotel, address, stay dates, room count, total price,
 * status, creation time and guests. Every field is read-only and populated by Gson.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店订单详情。
 */
public class OrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String hotelName;
	@Expose
	private String address;
	@Expose
	private String checkInDate;
	@Expose
	private String checkOutDate;
	/**
	 * rooms is an int, so a missing value reads as 0, while the string fields read as null.
	 */
	@Expose
	private int rooms;
	@Expose
	private String totalPrice;
	@Expose
	private String status; // 订单状态（中文）
	@Expose
	private String createTime;
	/**
	 * guests reuses HotelGuest, the type sent when creating an order. Its credential fields get
	 * filled but can't be read back through getters.
	 */
	@Expose
	private List<HotelGuest> guests;

	public String getOrderId() {
		return orderId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getAddress() {
		return address;
	}

	public String getCheckInDate() {
		return checkInDate;
	}

	public String getCheckOutDate() {
		return checkOutDate;
	}

	public int getRooms() {
		return rooms;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<HotelGuest> getGuests() {
		return guests;
	}
}
