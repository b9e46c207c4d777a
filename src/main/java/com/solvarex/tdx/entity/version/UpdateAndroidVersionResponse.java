package com.solvarex.tdx.entity.version;

import java.io.Serializable;

/**
 * updateVersionStatus: "无须更新" (no update), "强制更新" (forced) or any other text (optional update).
 */
public class UpdateAndroidVersionResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Exact text is matched. Any other wording from the server falls into the optional-update
	 * case.
	 */
	private String updateVersionStatus;
	private String downloadUrl;

	public String getUpdateVersionStatus() {
		return updateVersionStatus;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
