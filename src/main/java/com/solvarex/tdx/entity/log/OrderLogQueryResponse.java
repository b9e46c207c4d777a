/*
 * Reads order log entries. getOrderLogInfos returns the deserialized list, which is null when
 * absent.
 */
package com.solvarex.tdx.entity.log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 订单日志查询回包。
 */
public class OrderLogQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<OrderLogInfo> orderLogInfos;

	public List<OrderLogInfo> getOrderLogInfos() {
		return orderLogInfos;
	}
}
