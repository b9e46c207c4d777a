/*
 * Holds the per-item endorse results and the original order id. The class has no single overall
 * status field, so a caller reads each AppEndorseResult to find failures.
 */
package com.solvarex.tdx.entity.changeticket;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 改签回包。
 */
public class AppEndorseFlightOrderResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<AppEndorseResult> endorseResult;
	@Expose
	private String origOrderId;

	public List<AppEndorseResult> getEndorseResult() {
		return endorseResult;
	}

	public String getOrigOrderId() {
		return origOrderId;
	}
}
