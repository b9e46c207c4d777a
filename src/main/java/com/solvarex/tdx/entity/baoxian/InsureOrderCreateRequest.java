/*
 * Order body for one insurance product on one flight, covering a list of insured people; all four
 * fields are fixed at construction.
 */
package com.solvarex.tdx.entity.baoxian;

import com.google.gson.annotations.Expose;
import com.solvarex.tdx.entity.baoxiandetail.InsuredInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 保险下单请求：所选产品、航班与被保险人。
 */
public class InsureOrderCreateRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String prodCode; // 产品代码
	@Expose
	private String flightNo; // 航班号
	@Expose
	private String flightDate; // 航班日期 yyyy-MM-dd
	/**
	 * The caller's list is stored by reference, so changing it before serialization changes the
	 * body.
	 */
	@Expose
	private List<InsuredInfo> insuredInfos; // 被保险人

	public InsureOrderCreateRequest(String prodCode, String flightNo, String flightDate, List<InsuredInfo> insuredInfos) {
		this.prodCode = prodCode;
		this.flightNo = flightNo;
		this.flightDate = flightDate;
		this.insuredInfos = insuredInfos;
	}
}
