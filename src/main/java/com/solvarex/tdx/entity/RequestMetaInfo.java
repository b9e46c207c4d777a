/*
 * Carries six strings that accompany a request: user name, sign code, timestamp, request ID,
 * callback URL and response data type. They are set together through the constructor and can be
 * replaced later by setters. All six fields carry @Expose, so a Gson limited to exposed fields
 * still reads and writes every one.
 */
package com.solvarex.tdx.entity;

import com.google.gson.annotations.Expose;

/**
 * Unlike the other entity classes in this package, it does not implement Serializable.
 */
public class RequestMetaInfo {
	@Expose
	private String userName;
	@Expose
	private String signCode;
	@Expose
	private String timeStamp;
	@Expose
	private String requestID;
	@Expose
	private String callbackUrl;
	@Expose
	private String responseDataType;
	
	/**
	 * Stores each argument as given, with no null or format checks, so the timestamp string keeps
	 * whatever format the caller passes.
	 */
	public RequestMetaInfo(String userName, String signCode, String timeStamp,
			String requestID, String callbackUrl, String responseDataType) {
		super();
		this.userName = userName;
		this.signCode = signCode;
		this.timeStamp = timeStamp;
		this.requestID = requestID;
		this.callbackUrl = callbackUrl;
		this.responseDataType = responseDataType;
	}
	
	public String getCallbackUrl() {
		return callbackUrl;
	}
	public String getRequestID() {
		return requestID;
	}

	public String getResponseDataType() {
		return responseDataType;
	}
	public String getSignCode() {
		return signCode;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public String getUserName() {
		return userName;
	}
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}
	public void setResponseDataType(String responseDataType) {
		this.responseDataType = responseDataType;
	}
	public void setSignCode(String signCode) {
		this.signCode = signCode;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
