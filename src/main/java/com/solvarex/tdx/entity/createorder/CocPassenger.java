/*
 * Describes one passenger of a new order, filled through setters before serialization. Any field
 * that is not set stays null.
 */
package com.solvarex.tdx.entity.createorder;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 下单乘客：类型 ADU/CHD/INF，证件类型 NI/PP/ID。
 */
public class CocPassenger implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String name;
	@Expose
	private String passengerType;
	@Expose
	private String birthday;
	@Expose
	private String credentialType;
	@Expose
	private String credentialCode;
	@Expose
	private String phone;

	public void setName(String name) {
		this.name = name;
	}

	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * credentialType takes the short codes listed on the class. These strings differ from the
	 * values InsuredInfo documents for its credentialIdType, so values cannot be copied across
	 * unchanged.
	 */
	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public void setCredentialCode(String credentialCode) {
		this.credentialCode = credentialCode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
