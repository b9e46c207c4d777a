/*
 * Read-only record with every field a string and no setters. Time and amount are not parsed here,
 * so display and sorting use them as text.
 */
package com.solvarex.tdx.entity.account;

import java.io.Serializable;

/**
 * 钱包的一条记录（收支、退款或冻结）：time 时间，type 类型/状态，amount 金额，orderId 相关订单号，remark 备注
 */
public class AccountRecordItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String time;
	private String type;
	private String amount;
	private String orderId;
	private String remark;

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getAmount() {
		return amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getRemark() {
		return remark;
	}
}
