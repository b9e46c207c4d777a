package com.solvarex.tdx.entity.check;

import java.io.Serializable;

/**
 * result is "验证成功" when the code matches, else the message to show.
 */
public class AppCheckVerificationCodeResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String result;

	/**
	 * Null when no result came back; compare with equals, not ==.
	 */
	public String getResult() {
		return result;
	}
}
