package com.solvarex.tdx.entity.send;

import java.io.Serializable;

/**
 * result is "SUCCESS" when the code was sent.
 */
public class AppSendVerificationCodeResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when absent, so compare as "SUCCESS".equals(result).
	 */
	private String result;

	public String getResult() {
		return result;
	}
}
