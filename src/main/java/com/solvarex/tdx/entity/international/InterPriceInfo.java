/*
 * Holds one international quote as doubles and strings set by Gson, covering prices per passenger
 * type, commissions, reward ratio, tax, fees, remarks, time limits and ticket type. It has only
 * getters and no computed values.
 */
package com.solvarex.tdx.entity.international;

import java.io.Serializable;

/**
 * 一条报价：结算价、票面价（成人、儿童、婴儿）、代理费（比例及定额）、奖励比例、税费、出票费与杂费、政策备注、
 * 出票时限、出票类型、退票时限和报价号。选中后以 Serializable 传给下单页。
 */
public class InterPriceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * settlement and the three passenger prices are independent values. Nothing here derives
	 * settlement from ticketPrice, tax or the commission fields.
	 */
	private double settlement;
	private double ticketPrice;
	private double childPrice;
	private double infantPrice;
	/**
	 * The fixed commission amount and the base commission ratio are kept apart, and neither is
	 * applied to any price in this class.
	 */
	private double purchaserPreFixCommAmount;
	private double tax;
	private double issueTicketFee;
	private double extraFee;
	private double customerRewardRatio;
	private double purchaserPreBaseCommRatio;
	private String remarkOut;
	/**
	 * ticketTime and refundTime stay strings as sent, so any deadline comparison needs parsing by
	 * the caller.
	 */
	private String ticketTime;
	private String ticketType;
	private String refundTime;
	/** 报价号，下单时作为 policyId 提交 */
	private String policyId;

	public String getPolicyId() {
		return policyId;
	}

	public double getSettlement() {
		return settlement;
	}

	public double getTicketPrice() {
		return ticketPrice;
	}

	public double getChildPrice() {
		return childPrice;
	}

	public double getInfantPrice() {
		return infantPrice;
	}

	public double getPurchaserPreFixCommAmount() {
		return purchaserPreFixCommAmount;
	}

	public double getTax() {
		return tax;
	}

	public double getIssueTicketFee() {
		return issueTicketFee;
	}

	public double getExtraFee() {
		return extraFee;
	}

	public double getCustomerRewardRatio() {
		return customerRewardRatio;
	}

	public double getPurchaserPreBaseCommRatio() {
		return purchaserPreBaseCommRatio;
	}

	public String getRemarkOut() {
		return remarkOut;
	}

	public String getTicketTime() {
		return ticketTime;
	}

	public String getTicketType() {
		return ticketType;
	}

	public String getRefundTime() {
		return refundTime;
	}
}
