/*
 * Groups one PNR with its tickets and new flight segments, and goes into
 * AppEndorseFlightOrderRequest's endorseInfos list. All three fields are write-only and set
 * through setters.
 */
package com.solvarex.tdx.entity.changeticket;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 按乘客类型分组的改签信息。
 */
public class AppEndorseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String endorsePnr;
	@Expose
	private List<AppEndorseTicketInfo> endorseTicketInfos;
	@Expose
	private List<AppEndorseFlightSegmentInfo> endorseFlightSegmentInfos;

	/**
	 * The value is stored as given, including null, and nothing here checks it.
	 */
	public void setEndorsePnr(String endorsePnr) {
		this.endorsePnr = endorsePnr;
	}

	public void setEndorseTicketInfos(List<AppEndorseTicketInfo> endorseTicketInfos) {
		this.endorseTicketInfos = endorseTicketInfos;
	}

	public void setEndorseFlightSegmentInfos(List<AppEndorseFlightSegmentInfo> endorseFlightSegmentInfos) {
		this.endorseFlightSegmentInfos = endorseFlightSegmentInfos;
	}
}
