/*
 * A saved passenger from the traveller query, holding names, passenger type, birthday, contact and
 * the IdentityPaper documents, all read-only after Gson parsing.
 */
package com.solvarex.tdx.entity.travellerquery;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 常用乘客。
 */
public class Traveller implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric key held as a long; Gson leaves it 0 when the reply lacks it.
	 */
	@Expose
	private long travellerKey;
	@Expose
	private String name;
	@Expose
	private String enName;
	@Expose
	private String type;
	@Expose
	private String birthday;
	@Expose
	private String contact;
	/**
	 * One traveller can carry several documents; null when the reply lists none.
	 */
	@Expose
	private List<IdentityPaper> papers;

	public long getTravellerKey() {
		return travellerKey;
	}

	public String getName() {
		return name;
	}

	public String getEnName() {
		return enName;
	}

	public String getType() {
		return type;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getContact() {
		return contact;
	}

	public List<IdentityPaper> getPapers() {
		return papers;
	}
}
