/*
 * Holds refund and endorsement rule text, both read-only and set by Gson.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;

/**
 * 退改签规则：退票规则和改签规则文字。
 */
public class TicktRule implements Serializable {
	private static final long serialVersionUID = 1L;

	private String refund;
	private String endorse;

	public String getRefund() {
		return refund;
	}

	public String getEndorse() {
		return endorse;
	}
}
