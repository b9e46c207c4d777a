/*
 * Holds one item's endorse status from AppEndorseFlightOrderResponse's list. Compare it with
 * equals, since the field is a String.
 */
package com.solvarex.tdx.entity.changeticket;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 单个改签结果，endorseStatus 为 FAILED 表示失败。
 */
public class AppEndorseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String endorseStatus;

	public String getEndorseStatus() {
		return endorseStatus;
	}
}
