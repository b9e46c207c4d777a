/*
 * Has fields but no accessors. It only carries Gson-read data, including through Java
 * serialization with its flight.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;

/**
 * 经停信息（InterFlightScheduled.stopOvers 的元素，界面不读取其内容，只随航班一起传递）。
 */
public class InterStopOver implements Serializable {
	private static final long serialVersionUID = 1L;

	private String stopCity;
	private String arrivalTime;
	private String departureTime;
}
