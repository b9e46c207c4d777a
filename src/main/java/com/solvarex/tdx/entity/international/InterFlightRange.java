/*
 * Describes one leg of an international search: origin, destination and departure date, set once
 * by the constructor. Without @Expose it is written only when Gson includes unannotated fields.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;

/**
 * 国际航班查询的一个航程：出发城市、到达城市（中文城市名）和出发日期 yyyy-MM-dd。
 */
public class InterFlightRange implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fromCity;
	private String toCity;
	private String fromDate;

	public InterFlightRange(String fromCity, String toCity, String fromDate) {
		this.fromCity = fromCity;
		this.toCity = toCity;
		this.fromDate = fromDate;
	}
}
