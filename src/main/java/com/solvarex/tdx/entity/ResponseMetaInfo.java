/*
 * Both fields carry @Expose, so a Gson that skips fields without that annotation still fills them;
 * there are no setters.
 */
package com.solvarex.tdx.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 应答元信息：resultCode 为 "0" 表示成功，否则 reason 为失败原因
 */
public class ResponseMetaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String resultCode;
	@Expose
	private String reason;

	public String getResultCode() {
		return resultCode;
	}
	public String getReason() {
		return reason;
	}
}
