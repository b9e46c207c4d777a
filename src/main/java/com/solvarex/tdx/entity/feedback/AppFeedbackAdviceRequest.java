/*
 * Bundles one feedback entry in constructor order: type code, name, mail, phone and content. All
 * five are Strings, so swapped arguments still compile.
 */
package com.solvarex.tdx.entity.feedback;

import java.io.Serializable;

/**
 * type: 01 客服, 02 技术, 03 保险, 04 支付, 05 团建.
 */
public class AppFeedbackAdviceRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String name;
	private String mail;
	private String phone;
	private String content;

	public AppFeedbackAdviceRequest(String type, String name, String mail, String phone, String content) {
		this.type = type;
		this.name = name;
		this.mail = mail;
		this.phone = phone;
		this.content = content;
	}
}
