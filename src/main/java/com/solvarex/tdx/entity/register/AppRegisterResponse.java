/*
 * Gson target for the registration reply, holding a single result string and no other fields.
 */
package com.solvarex.tdx.entity.register;

import java.io.Serializable;

/**
 * result 为 "SUCCESS" 表示注册成功，否则为要提示的原因
 */
public class AppRegisterResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String result;

	public String getResult() {
		return result;
	}
}
