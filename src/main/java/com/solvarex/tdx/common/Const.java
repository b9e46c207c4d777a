package com.solvarex.tdx.common;

/**
 * 常量
 */
public class Const {
	/** 客服电话（拨号用） */
	public static final String DEFAULT_CONTACT_RAW_PHONE_NUMBER = "4000000000";
	/** 公司客服电话 */
	public static final String DEFAULT_RAW_PHONE_NUMBER = "01000000000";
}
