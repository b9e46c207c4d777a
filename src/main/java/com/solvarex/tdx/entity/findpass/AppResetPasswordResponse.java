/*
 * Holds one result string filled by deserialization. Compare it with equals, not ==.
 */
package com.solvarex.tdx.entity.findpass;

import java.io.Serializable;

/**
 * result 为 "SUCCESS" 表示密码已重置，否则为要提示的原因
 */
public class AppResetPasswordResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String result;

	public String getResult() {
		return result;
	}
}
