/*
 * One insurance order row as shown by BaoxianAdapter. All fields are strings displayed with little
 * or no change.
 */
package com.solvarex.tdx.entity.baoxian;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 保单列表的一行。
 */
public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId; // 订单号
	@Expose
	private String prodName; // 产品名称
	/**
	 * Shown verbatim after the insured-person label, with the commas left in place.
	 */
	@Expose
	private String insuredNames; // 被保险人，多个以逗号分隔
	@Expose
	private String totalPrice; // 订单金额
	/**
	 * BaoxianAdapter.getStatusText maps these five codes to labels and passes any other value
	 * through unchanged.
	 */
	@Expose
	private String status; // create / insure_success / insure_fail / abort_success / cancel
	@Expose
	private String createTime; // 下单时间

	public String getOrderId() {
		return orderId;
	}

	public String getProdName() {
		return prodName;
	}

	public String getInsuredNames() {
		return insuredNames;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}
}
