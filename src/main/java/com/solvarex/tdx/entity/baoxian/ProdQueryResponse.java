/*
 * Holds the insurance products returned by a product query. The list stays null when the reply
 * omits it.
 */
package com.solvarex.tdx.entity.baoxian;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 保险产品查询回包。
 */
public class ProdQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<InsureProd> prods;

	public List<InsureProd> getProds() {
		return prods;
	}
}
