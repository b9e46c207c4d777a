/*
 * Both public methods take rule objects from different packages but pass the same three getters to
 * ruleHtml. ruleHtml builds one HTML string with a bold heading per rule, separated by <br/>.
 */
package com.solvarex.tdx.biz;

import com.solvarex.tdx.entity.baojia.AppEndorseAndRefundRule;
import com.solvarex.tdx.entity.guoneiorderdetail.EndorseAndRefundRule;

/**
 * 订单相关的业务方法：把退改签规则拼成可用 Html.fromHtml 显示的文字。
 */
public class OrderBiz {

	/** 报价/下单页的退改签规则 */
	public static String getRuleContent(AppEndorseAndRefundRule rule) {
		// A missing rule object gives an empty string, not three dash lines.
		if (rule == null) {
			return "";
		}
		return ruleHtml(rule.getRefundRule(), rule.getEndorseRule(), rule.getTransferRule());
	}

	/** 订单详情（改签页）的退改签规则 */
	public static String getRuleContent2(EndorseAndRefundRule rule) {
		if (rule == null) {
			return "";
		}
		return ruleHtml(rule.getRefundRule(), rule.getEndorseRule(), rule.getTransferRule());
	}

	private static String ruleHtml(String refund, String endorse, String transfer) {
		return "<b>退票规定：</b>" + text(refund) + "<br/><b>改期规定：</b>" + text(endorse)
				+ "<br/><b>签转规定：</b>" + text(transfer);
	}

	private static String text(String s) {
		// Null or empty rule text is shown as "--", e.g. an empty refund rule with null others
		// yields three "--" entries.
		return s == null || s.length() == 0 ? "--" : s;
	}
}
