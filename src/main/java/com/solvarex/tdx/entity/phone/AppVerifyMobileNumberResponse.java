package com.solvarex.tdx.entity.phone;

import java.io.Serializable;

/**
 * result: "该手机号可以注册", "该手机号已注册，请更换手机号" or another message.
 */
public class AppVerifyMobileNumberResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The reply has only message text and no status code, so callers must match the exact string.
	 */
	private String result;

	public String getResult() {
		return result;
	}
}
