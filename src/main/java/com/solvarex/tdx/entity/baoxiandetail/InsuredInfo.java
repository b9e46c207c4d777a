/*
 * Holds one insured person's identity and contact fields. The constructor fills the six fields an
 * outgoing request needs, while status and locatorKeyValue have no constructor parameter and are
 * set only when the object comes from deserialization.
 */
package com.solvarex.tdx.entity.baoxiandetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 被保险人信息；下单时也用它上送。
 */
public class InsuredInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String name;
	@Expose
	private String type; // ADU / CHD / INF
	@Expose
	private String credentialIdType; // IDENTIFY / PASSPORT / MILITARY
	@Expose
	private String credentialId;
	@Expose
	private String phone;
	@Expose
	private String birthday; // yyyy-MM-dd
	@Expose
	private String status; // ABORTED 表示已退保
	@Expose
	private String locatorKeyValue; // 被保险人在订单中的标识

	/**
	 * The parameter order mirrors the field order. All six are Strings, so swapped arguments
	 * compile without error, and birthday is stored as given with no format check.
	 */
	public InsuredInfo(String name, String type, String credentialIdType, String credentialId, String phone, String birthday) {
		this.name = name;
		this.type = type;
		this.credentialIdType = credentialIdType;
		this.credentialId = credentialId;
		this.phone = phone;
		this.birthday = birthday;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getCredentialIdType() {
		return credentialIdType;
	}

	public String getCredentialId() {
		return credentialId;
	}

	public String getPhone() {
		return phone;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getStatus() {
		return status;
	}

	public String getLocatorKeyValue() {
		return locatorKeyValue;
	}
}
