package com.solvarex.tdx.entity.alias;

import java.io.Serializable;

/**
 * setAliasStatus is "SUCCESS" when the alias was stored.
 */
public class SetAliasResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String setAliasStatus;

	/**
	 * Test with "SUCCESS".equals(...) because the value is null when absent.
	 */
	public String getSetAliasStatus() {
		return setAliasStatus;
	}
}
