package com.solvarex.tdx;

/**
 * 应用常量
 */
public class AppConstants {
	/** Intent 中保存查询应答（JSON）的键 */
	public static final String INTENT_EXTRA_KEY_QUERYRESPONSE = "queryResponse";
}
