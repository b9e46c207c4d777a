/*
 * Describes one order segment, with date and time kept in separate strings. Setters exist only for
 * flight number, class code and the four date and time fields, so those are the only values that
 * can change after deserialization.
 */
package com.solvarex.tdx.entity.guojiorderdetail;

import java.io.Serializable;

/**
 * 订单航段；日期 yyyy-MM-dd，时间 HH:mm。改签页会就地修改航班号、舱位和时间。
 */
public class FlightSegmentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String airCompanyName;
	private String flightNo;
	private String fromCity;
	private String toCity;
	private String departmentDate;
	private String departmentTime;
	private String arrivalDate;
	private String arrivalTime;
	private String classCode;

	public String getAirCompanyName() {
		return airCompanyName;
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

	/**
	 * Date and time have separate setters, so changing a departure means calling both
	 * setDepartmentDate and setDepartmentTime. Setting only one leaves the old value in the other.
	 */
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
