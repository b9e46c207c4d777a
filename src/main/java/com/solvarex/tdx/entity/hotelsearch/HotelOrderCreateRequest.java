/*
 * Builds the body of a hotel order request. Hotel id, stay dates, room count and guest list are
 * fixed at construction and have no getters, so the object exists only to be serialized.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店下单请求。
 */
public class HotelOrderCreateRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String hotelId;
	@Expose
	private String checkInDate;
	@Expose
	private String checkOutDate;
	@Expose
	private int rooms;
	/**
	 * The caller's list reference is stored without copying. Any change made to that list before
	 * serialization appears in the request.
	 */
	@Expose
	private List<HotelGuest> guests;

	public HotelOrderCreateRequest(String hotelId, String checkInDate, String checkOutDate, int rooms, List<HotelGuest> guests) {
		this.hotelId = hotelId;
		this.checkInDate = checkInDate;
		this.checkOutDate = checkOutDate;
		this.rooms = rooms;
		this.guests = guests;
	}
}
