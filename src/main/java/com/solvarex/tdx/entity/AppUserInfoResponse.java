/*
 * Holds a customer's company name, contact user's name and email, and customer type as plain
 * strings, with getters and setters that store and return values unchanged.
 */
package com.solvarex.tdx.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AppUserInfoResponse implements Serializable{
	/**
	 * Fixed version number for Java serialization; changing it makes copies serialized under the
	 * old number fail to read back.
	 */
	private static final long serialVersionUID = 8935223306128016956L;
	@Expose
	String companyName;
	@Expose
	String contactUserEmail;
	@Expose
	String contactUserName;
	@Expose
	String customerType;
	public String getCompanyName() {
		return companyName;
	}
	public String getContactUserEmail() {
		return contactUserEmail;
	}
	public String getContactUserName() {
		return contactUserName;
	}
	public String getCustomerType() {
		return customerType;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setContactUserEmail(String contactUserEmail) {
		this.contactUserEmail = contactUserEmail;
	}
	public void setContactUserName(String contactUserName) {
		this.contactUserName = contactUserName;
	}
	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}
}
