/*
 * Carries one flight segment of a domestic order detail, filled by Gson. Setters exist for
 * carrier, flight number, dates, times and class code, but not for the two cities, so fromCity and
 * toCity can only come from deserialization.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 订单航段；日期 yyyy-MM-dd，时间 HH:mm。
 */
public class FlightSegmentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String airCompanyName;
	@Expose
	private String flightNo;
	@Expose
	private String fromCity;
	@Expose
	private String toCity;
	/**
	 * Date and time are separate strings, so a full departure moment has to be formed by joining
	 * them, e.g. a "yyyy-MM-dd" value, a space and an "HH:mm" value. Nothing here parses either
	 * part.
	 */
	@Expose
	private String departmentDate;
	@Expose
	private String departmentTime;
	/**
	 * The arrival pair follows the same split. No arrival-after-departure ordering is checked, so
	 * an overnight flight simply shows a later arrivalDate.
	 */
	@Expose
	private String arrivalDate;
	@Expose
	private String arrivalTime;
	@Expose
	private String classCode;

	public String getAirCompanyName() {
		return airCompanyName;
	}

	public void setAirCompanyName(String airCompanyName) {
		this.airCompanyName = airCompanyName;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getFromCity() {
		return fromCity;
	}

	public String getToCity() {
		return toCity;
	}

	public String getDepartmentDate() {
		return departmentDate;
	}

	public void setDepartmentDate(String departmentDate) {
		this.departmentDate = departmentDate;
	}

	public String getDepartmentTime() {
		return departmentTime;
	}

	public void setDepartmentTime(String departmentTime) {
		this.departmentTime = departmentTime;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
}
