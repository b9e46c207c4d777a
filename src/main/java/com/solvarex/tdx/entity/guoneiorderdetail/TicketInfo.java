/*
 * Holds one issued ticket: passenger name and type, identity document type and number, ticket
 * number, consecutive sequence number and booking code. All are strings read by Gson.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 一张客票。
 */
public class TicketInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String passengerName;
	@Expose
	private String passengerType;
	@Expose
	private String documentType;
	@Expose
	private String documentNo;
	/**
	 * ticketNo and consecutiveSeqNo are separate strings. Nothing here joins them or checks their
	 * format.
	 */
	@Expose
	private String ticketNo;
	@Expose
	private String consecutiveSeqNo;
	/**
	 * pnr keeps the booking record code exactly as sent.
	 */
	@Expose
	private String pnr;

	public String getPassengerName() {
		return passengerName;
	}

	public String getPassengerType() {
		return passengerType;
	}

	public String getDocumentType() {
		return documentType;
	}

	public String getDocumentNo() {
		return documentNo;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public String getConsecutiveSeqNo() {
		return consecutiveSeqNo;
	}

	public String getPnr() {
		return pnr;
	}
}
