/*
 * Paged message query for one user: the page number and page size travel as strings, e.g. "1" and
 * "20".
 */
package com.solvarex.tdx.entity;

import java.io.Serializable;

public class SystemNotifyQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String currentPage;
	private String pageSize;
	private String userName;

	public SystemNotifyQueryRequest(String currentPage, String pageSize, String userName) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
		this.userName = userName;
	}
}
