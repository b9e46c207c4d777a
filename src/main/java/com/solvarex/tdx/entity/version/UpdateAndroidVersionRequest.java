/*
 * Version check request with one version string, set by setVersion after the empty constructor.
 */
package com.solvarex.tdx.entity.version;

import java.io.Serializable;

public class UpdateAndroidVersionRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version;

	public UpdateAndroidVersionRequest() {
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
