/*
 * Collects search criteria through setters: range type, cabin rank and a list of ranges. There are
 * no getters, so the object is built field by field and then serialized.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;
import java.util.List;

/**
 * 国际航班查询请求（JSON 键 AppFlightSearchRequest）：单程 OW 一个航程，往返 RT 两个航程。
 * cabinRank 为舱位等级 Y/F/C/N。
 */
public class InterFlightSearchRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private FlightRangeTypeEnum flightRangeTypeEnum;
	private String cabinRank;
	/**
	 * Nothing here ties the list size to the range type. The setter stores whatever list it
	 * receives, whether for OW or RT.
	 */
	private List<InterFlightRange> flightRanges;

	public void setFlightRangeTypeEnum(FlightRangeTypeEnum flightRangeTypeEnum) {
		this.flightRangeTypeEnum = flightRangeTypeEnum;
	}

	public void setCabinRank(String cabinRank) {
		this.cabinRank = cabinRank;
	}

	public void setFlightRanges(List<InterFlightRange> flightRanges) {
		this.flightRanges = flightRanges;
	}
}
