/*
 * Wraps the list of TicketInfo rows. The getter returns the stored list itself, not a copy.
 */
package com.solvarex.tdx.entity.guojiorderdetail;

import java.io.Serializable;
import java.util.List;

/**
 * 客票汇总。
 */
public class TicketSummery implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TicketInfo> ticketPart;

	public List<TicketInfo> getTicketPart() {
		return ticketPart;
	}
}
