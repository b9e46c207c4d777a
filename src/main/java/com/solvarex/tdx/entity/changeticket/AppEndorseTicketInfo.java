/*
 * Describes one ticket to change, set field by field and then serialized inside an AppEndorseInfo.
 * Its five setters match the getters of guojiorderdetail TicketInfo by name, so a ticket's values
 * can be copied across one to one.
 */
package com.solvarex.tdx.entity.changeticket;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 改签的客票。
 */
public class AppEndorseTicketInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String passengerName;
	@Expose
	private String documentNo;
	@Expose
	private String ticketNo;
	@Expose
	private String consecutiveSeqNo;
	@Expose
	private String passengerType;

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public void setDocumentNo(String documentNo) {
		this.documentNo = documentNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public void setConsecutiveSeqNo(String consecutiveSeqNo) {
		this.consecutiveSeqNo = consecutiveSeqNo;
	}

	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}
}
