/*
 * Wraps the ticket list of a domestic order. The list is returned as deserialized, so it is null
 * when absent.
 */
package com.solvarex.tdx.entity.guoneiorderdetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 客票汇总。
 */
public class TicketSummery implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<TicketInfo> ticketPart;

	public List<TicketInfo> getTicketPart() {
		return ticketPart;
	}
}
