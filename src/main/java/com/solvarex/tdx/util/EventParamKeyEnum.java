/*
 * Lists the parameter names used as keys in analytics event maps. In every constant, the key text
 * is the constant name in lower case. Several keys come as a base, FIRST and SECOND set, such as
 * price, pricefirst and pricesecond.
 */
package com.solvarex.tdx.util;

/**
 * 统计事件参数名（TDXAgent.onEvent 的参数 Map 的键）
 */
public enum EventParamKeyEnum {
	ADU("adu"),
	CABININFO("cabininfo"),
	CABININFOFIRST("cabininfofirst"),
	CABININFOSECOND("cabininfosecond"),
	CHD("chd"),
	CHECKINDATE("checkindate"),
	CHECKOUTDATE("checkoutdate"),
	CITYCODE("citycode"),
	CITYNAME("cityname"),
	CUSTOMERPAYPRICE("customerpayprice"),
	DATEFROM("datefrom"),
	DATETO("dateto"),
	DEPARTUREANDFUELTAX("departureandfueltax"),
	FLIGHTNOCN("flightnocn"),
	FLIGHTNOCNFIRST("flightnocnfirst"),
	FLIGHTNOCNSECOND("flightnocnsecond"),
	FROMAIRPORT("fromairport"),
	FROMAIRPORTFIRST("fromairportfirst"),
	FROMAIRPORTSECOND("fromairportsecond"),
	FROMTIME("fromtime"),
	FROMTIMEFIRST("fromtimefirst"),
	FROMTIMESECOND("fromtimesecond"),
	INF("inf"),
	ISSUESPEED("issuespeed"),
	KEYWORD("keyword"),
	LOCATIONFROM("locationfrom"),
	LOCATIONTO("locationto"),
	NIGHT("night"),
	PRICE("price"),
	PRICEFIRST("pricefirst"),
	PRICESECOND("pricesecond"),
	RETURNPOINT("returnpoint"),
	ROOM("room"),
	SINGLEFROMLOCATION("singlefromlocation"),
	SINGLEFROMLOCATIONFIRST("singlefromlocationfirst"),
	SINGLEFROMLOCATIONSECOND("singlefromlocationsecond"),
	SINGLETOLOCATION("singletolocation"),
	SINGLETOLOCATIONFIRST("singletolocationfirst"),
	SINGLETOLOCATIONSECOND("singletolocationsecond"),
	TICKETPRICE("ticketprice"),
	TICKETTYPE("tickettype"),
	TOAIRPORT("toairport"),
	TOAIRPORTFIRST("toairportfirst"),
	TOAIRPORTSECOND("toairportsecond"),
	TOPAGE("topage"),
	TOTALPRICE("totalprice"),
	TOTIME("totime"),
	TOTIMEFIRST("totimefirst"),
	TOTIMESECOND("totimesecond");

	/**
	 * Set only by the constructor, so each constant's key never changes.
	 */
	private final String key;

	private EventParamKeyEnum(String key) {
		this.key = key;
	}

	/**
	 * Returns the lowercase text for the map key. name() would give the upper-case constant name
	 * instead.
	 */
	public String getKey() {
		return key;
	}
}
