/*
 * Describes one flight segment after the change, holding both flightNo and origFlightNo. It is
 * write-only and filled through setters before serialization.
 */
package com.solvarex.tdx.entity.changeticket;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 改签后的航段，日期为 yyyy-MM-dd HH:mm。
 */
public class AppEndorseFlightSegmentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String flightNo;
	@Expose
	private String origFlightNo;
	@Expose
	private String departmentDate;
	@Expose
	private String arrivalDate;
	@Expose
	private String classCode;

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public void setOrigFlightNo(String origFlightNo) {
		this.origFlightNo = origFlightNo;
	}

	/**
	 * The setters accept any text without checking it, so formatting to the pattern named on the
	 * class is the caller's job. FlightSegmentInfo keeps date and time in separate fields, so the
	 * two must be joined first.
	 */
	public void setDepartmentDate(String departmentDate) {
		this.departmentDate = departmentDate;
	}

	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
}
