/*
 * Holds one order log entry: text, update time, operator and creation time, all strings from Gson.
 * No timestamp is parsed here, so choosing between updateDate and createDate for display is up to
 * the caller.
 */
package com.solvarex.tdx.entity.log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 一条订单日志：内容、更新时间（yyyy-MM-dd HH:mm:ss）、操作人。
 */
public class OrderLogInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String log;
	@Expose
	private String updateDate;
	@Expose
	private String operatorName;
	/** 创建时间（yyyy-MM-dd HH:mm:ss），国际订单日志显示此项 */
	@Expose
	private String createDate;

	public String getLog() {
		return log;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public String getCreateDate() {
		return createDate;
	}
}
