/*
 * Describes one issued ticket, read through getters only. Five of its getters match
 * AppEndorseTicketInfo's setters by name, so a change request can copy them one to one.
 * documentType and pnr have no counterpart there.
 */
package com.solvarex.tdx.entity.guojiorderdetail;

import java.io.Serializable;

/**
 * 一张客票：乘客姓名、类型 ADU/CHD/INF、证件类型 NI/PP/ID、证件号、票号、连续客票序号、PNR。
 */
public class TicketInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String passengerName;
	private String passengerType;
	private String documentType;
	private String documentNo;
	private String ticketNo;
	private String consecutiveSeqNo;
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
