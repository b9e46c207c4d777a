/*
 * Gson target for the stopover reply: the StopOver entries in reply order, or null when the reply
 * omits stop.
 */
package com.solvarex.tdx.entity.stopover;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 经停查询回包。
 */
public class FlightStopQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<StopOver> stop;

	public List<StopOver> getStop() {
		return stop;
	}
}
