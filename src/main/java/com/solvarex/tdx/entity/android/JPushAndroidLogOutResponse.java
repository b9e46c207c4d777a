package com.solvarex.tdx.entity.android;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Parsed with the Expose-only gson; result is "SUCCESS" when the server logged the user out.
 */
public class JPushAndroidLogOutResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String result;

	/**
	 * Test with "SUCCESS".equals(getResult()) because result is null when absent.
	 */
	public String getResult() {
		return result;
	}
}
