/*
 * Cancellation request for an insurance order, built once through the constructor: order id,
 * reason and remark text, operator, and the AbortPerson list naming who is cancelled.
 */
package com.solvarex.tdx.entity.tuibao;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 退保请求。
 */
public class AbortRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String reason; // 退保原因
	@Expose
	private String remark; // 备注
	/**
	 * Several people of one order can be cancelled in a single request.
	 */
	@Expose
	private List<AbortPerson> abortPersons;
	@Expose
	private String operator; // 操作人

	public AbortRequest(String orderId, String reason, String remark, List<AbortPerson> abortPersons, String operator) {
		this.orderId = orderId;
		this.reason = reason;
		this.remark = remark;
		this.abortPersons = abortPersons;
		this.operator = operator;
	}
}
