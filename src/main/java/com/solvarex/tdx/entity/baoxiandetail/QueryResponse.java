/*
 * Holds a policy order's summary fields and the insured persons with their policies. With only
 * getters, every field comes from deserialization and stays null when the reply omits it.
 */
package com.solvarex.tdx.entity.baoxiandetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 保单详情回包（详情、关联两页和退保页都用它）。
 */
public class QueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	private String orderId;
	/**
	 * availOp is one code string, not a list, so checking for an operation is a substring test on
	 * it. Test it for null before calling contains on it.
	 */
	@Expose
	private String availOp; // 可执行操作，含 1 可支付，含 3 可退保
	@Expose
	private String status; // 订单状态，同 OrderItem.status
	@Expose
	private String prodName;
	@Expose
	private String companyName;
	@Expose
	private String totalPrice; // 订单金额
	@Expose
	private String createTime;
	@Expose
	private String flightNo; // 关联航班号
	@Expose
	private String flightDate; // 关联航班日期
	@Expose
	private List<UnderWritePerson> underwritePersons; // 被保险人及其保单

	public String getOrderId() {
		return orderId;
	}

	public String getAvailOp() {
		return availOp;
	}

	public String getStatus() {
		return status;
	}

	public String getProdName() {
		return prodName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public String getFlightDate() {
		return flightDate;
	}

	public List<UnderWritePerson> getUnderwritePersons() {
		return underwritePersons;
	}
}
