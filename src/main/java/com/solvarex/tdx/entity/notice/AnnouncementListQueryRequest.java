/*
 * Requests one page of announcements. Page number and size are strings, so Gson writes them as
 * JSON strings rather than numbers.
 */
package com.solvarex.tdx.entity.notice;

import java.io.Serializable;

public class AnnouncementListQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String currentPage;
	private String pageSize;

	public AnnouncementListQueryRequest(String currentPage, String pageSize) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}
}
