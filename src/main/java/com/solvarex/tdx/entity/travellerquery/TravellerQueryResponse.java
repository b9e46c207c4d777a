/*
 * Gson target for the traveller query reply: the saved Traveller entries, or null when travellers
 * is absent.
 */
package com.solvarex.tdx.entity.travellerquery;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 常用乘客查询回包。
 */
public class TravellerQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<Traveller> travellers;

	public List<Traveller> getTravellers() {
		return travellers;
	}
}
