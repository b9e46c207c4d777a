package com.solvarex.tdx.entity.android;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Serialized with the Expose-only gson of BaseContainerFragment, so the field carries @Expose.
 */
public class JPushAndroidLogOutRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String userName;

	public JPushAndroidLogOutRequest(String userName) {
		this.userName = userName;
	}
}
