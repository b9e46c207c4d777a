/*
 * Holds one hotel order log entry: content, timestamp and operator, all strings from Gson with no
 * parsing of the timestamp.
 */
package com.solvarex.tdx.entity.hotelsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 酒店订单日志。
 */
public class OrderLog implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String content;
	@Expose
	private String timestamp;
	@Expose
	private String operator;

	public String getContent() {
		return content;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getOperator() {
		return operator;
	}
}
