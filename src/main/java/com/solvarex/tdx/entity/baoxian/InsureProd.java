/*
 * Read-only product row; every field is an exposed string filled by parsing, since there are no
 * setters. Prices, term and amount stay strings, e.g. term "7", so any arithmetic needs parsing
 * first.
 */
package com.solvarex.tdx.entity.baoxian;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 保险产品（产品列表的一行，下单时整个传给 ActivityBaoxianOrder）。
 */
public class InsureProd implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String prodCode; // 产品代码，下单时回传
	@Expose
	private String prodName; // 产品名称
	@Expose
	private String normalPrice; // 原价
	@Expose
	private String price; // 结算价
	@Expose
	private String companyName; // 保险公司
	/**
	 * A product valid for both scopes carries the combined value, so testing equality with one
	 * scope misses it.
	 */
	@Expose
	private String applicationScope; // DOMESTIC / INTERNATIONAL / DOMESTIC|INTERNATIONAL
	@Expose
	private String term; // 保险期限（天）
	/**
	 * Only the two listed codes are documented, and this class does not check the value.
	 */
	@Expose
	private String insureType; // ACCIDENT 航空意外险 / DELAY 航空延误险
	@Expose
	private String insuranceAmount; // 保额

	public String getProdCode() {
		return prodCode;
	}

	public String getProdName() {
		return prodName;
	}

	public String getNormalPrice() {
		return normalPrice;
	}

	public String getPrice() {
		return price;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getApplicationScope() {
		return applicationScope;
	}

	public String getTerm() {
		return term;
	}

	public String getInsureType() {
		return insureType;
	}

	public String getInsuranceAmount() {
		return insuranceAmount;
	}
}
