package com.solvarex.tdx.entity.notice;

import java.io.Serializable;
import java.util.List;

/**
 * One notice; title reads like "【main title】title", time starts with yyyy-MM-dd, content is HTML.
 */
public class AnnounceItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String type;
	/**
	 * time.substring(0, 10) yields the yyyy-MM-dd part. On a time shorter than 10 characters it
	 * throws StringIndexOutOfBoundsException.
	 */
	private String time;
	private String content;
	private List<Attach> attach;

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public List<Attach> getAttach() {
		return attach;
	}
}
