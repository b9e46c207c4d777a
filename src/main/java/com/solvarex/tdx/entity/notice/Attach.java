package com.solvarex.tdx.entity.notice;

import java.io.Serializable;

/**
 * Notice attachment: id is the media id to download, name the file name to save it under.
 */
public class Attach implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Either value may be null if the server omits it.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
