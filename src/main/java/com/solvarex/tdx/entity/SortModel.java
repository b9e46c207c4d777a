/*
 * Mutable holder read by SortAdapter: the first character of sortLetters decides the section
 * header, and item supplies the row's name and phone.
 */
package com.solvarex.tdx.entity;

import java.io.Serializable;

/**
 * 按首字母排序的列表项：数据与其首字母（A-Z 或 #）
 */
public class SortModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private DataItem item;
	private String sortLetters;

	public DataItem getItem() {
		return item;
	}

	public void setItem(DataItem item) {
		this.item = item;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
