/*
 * Filled through setters and then serialized whole. endorseInfos holds AppEndorseInfo groups, each
 * pairing tickets with their new flight segments, so all levels must be built before sending.
 */
package com.solvarex.tdx.entity.changeticket;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 改签请求。
 */
public class AppEndorseFlightOrderRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	@Expose
	private String refundAndEndorseRule;
	@Expose
	private String memo;
	@Expose
	private String endorseType;
	@Expose
	private List<AppEndorseInfo> endorseInfos;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setRefundAndEndorseRule(String refundAndEndorseRule) {
		this.refundAndEndorseRule = refundAndEndorseRule;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setEndorseType(String endorseType) {
		this.endorseType = endorseType;
	}

	/**
	 * The list is stored by reference, so later changes the caller makes to it show up in this
	 * request.
	 */
	public void setEndorseInfos(List<AppEndorseInfo> endorseInfos) {
		this.endorseInfos = endorseInfos;
	}
}
