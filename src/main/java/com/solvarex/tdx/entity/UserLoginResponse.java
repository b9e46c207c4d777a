/*
 * Holds a login result: an API sign code and user name, contact mobile and name, nested customer
 * details and a user name. Only the four String fields marked @Expose pass through a Gson limited
 * to exposed fields. The other two fields are read and written only by a Gson that handles all
 * fields, or through their setters.
 */
package com.solvarex.tdx.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserLoginResponse implements Serializable{
	/**
	 * Fixed version number for Java serialization; changing it makes stored copies fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3843450890371395289L;
	@Expose
	private String apiSignCode;
	@Expose
	private String apiUserName;
	/**
	 * Not exposed: a Gson that reads only @Expose fields leaves it null; BaseActivity's gson reads it.
	 */
	private AppUserInfoResponse appUserInfoResponse;
	@Expose
	private String contactMobile;
	@Expose
	private String contactUserName;
	private String userName;

	public String getApiSignCode() {
		return apiSignCode;
	}
	public String getApiUserName() {
		return apiUserName;
	}
	public AppUserInfoResponse getAppUserInfoResponse() {
		return appUserInfoResponse;
	}
	public String getContactMobile() {
		return contactMobile;
	}
	public String getContactUserName() {
		return contactUserName;
	}
	public String getUserName() {
		return userName;
	}
	public void setApiSignCode(String apiSignCode) {
		this.apiSignCode = apiSignCode;
	}
	public void setApiUserName(String apiUserName) {
		this.apiUserName = apiUserName;
	}
	public void setAppUserInfoResponse(AppUserInfoResponse appUserInfoResponse) {
		this.appUserInfoResponse = appUserInfoResponse;
	}
	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}
	public void setContactUserName(String contactUserName) {
		this.contactUserName = contactUserName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
