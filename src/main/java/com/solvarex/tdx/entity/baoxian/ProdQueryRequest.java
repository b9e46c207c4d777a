/*
 * Wraps the single scope filter for an insurance product query. The value is fixed at construction
 * since there is no setter.
 */
package com.solvarex.tdx.entity.baoxian;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 保险产品查询请求。
 */
public class ProdQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String applicationScope; // DOMESTIC / INTERNATIONAL

	public ProdQueryRequest(String applicationScope) {
		this.applicationScope = applicationScope;
	}
}
