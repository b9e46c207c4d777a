/*
 * Carries only the sort letter string; this class has a getter but no setter for it.
 */
package com.solvarex.tdx.entity;

import java.io.Serializable;

/**
 * 按首字母排序的乘客项（PinyinTravellerComparator 所用）
 */
public class SortModelTraveller implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}
}
