/*
 * Holds one row of a hotel order list: id, hotel name, stay dates, total price and status. All are
 * strings from Gson and are not parsed here, so sorting by date or summing prices first needs
 * conversion.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 酒店订单列表的一行。
 */
public class HotelOrderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String hotelName;
	@Expose
	private String checkInDate;
	@Expose
	private String checkOutDate;
	@Expose
	private String totalPrice;
	@Expose
	private String status; // 订单状态（中文）

	public String getOrderId() {
		return orderId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getCheckInDate() {
		return checkInDate;
	}

	public String getCheckOutDate() {
		return checkOutDate;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getStatus() {
		return status;
	}
}
