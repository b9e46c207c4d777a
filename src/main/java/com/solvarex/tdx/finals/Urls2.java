/*
 * Holds the endpoint URLs the app's screens post to, as string constants built from one gateway
 * base plus a path: flight/domestic, flight/international, flight/basic or insure. Each constant
 * picks its value with DEVELOPER_MODE, but both branches of every ternary append the same path, so
 * the flag changes no URL here. Many constants resolve to the same string, so requests for
 * different features reach the same endpoint.
 */
package com.solvarex.tdx.finals;

/**
 * 域名集合 主要用于捋清楚那些地方在执行什么样的操作
 */
public class Urls2 {

	// 开发者模式
	public static final boolean DEVELOPER_MODE = false;
	// 数据异常时出现
	public static final String ERROR = "数据异常，请联系管理员！";

	/**
	 * Common prefix for every URL below except LOGIN_URL; it ends in a slash so a path can be
	 * appended directly, e.g. BASIC_TEST_URL + "insure" gives .../tops-openapi/service/insure.
	 */
	public static final String BASIC_TEST_URL = "https://api.openapi-gateway.example/tops-openapi/service/";

	/**
	 * Because the flag is a final boolean literal and the parts are string literals, each of these
	 * expressions is a compile-time constant that Java inlines into the classes reading it; a
	 * changed value only takes effect once those classes are recompiled too.
	 */
	public static final String USERINFO_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic"
			: BASIC_TEST_URL + "flight/domestic";

	/**
	 * BAOXIAN_DETAIL_URL, BAOXIAN_TUIBAO_URL, BAOXIAN_URL and ORDER_BAOXIAN_URL all resolve to the
	 * same .../service/insure endpoint.
	 */
	public static final String BAOXIAN_DETAIL_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "insure"
			: BASIC_TEST_URL + "insure";
	
	public static final String BAOXIAN_TUIBAO_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "insure"
			: BASIC_TEST_URL + "insure";
	
	
	public static final String BAOXIAN_URL = DEVELOPER_MODE ? BASIC_TEST_URL
					+ "insure"
					: BASIC_TEST_URL + "insure";
	
	public static final String ORDER_BAOXIAN_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "insure"
			: BASIC_TEST_URL + "insure";


	// 添加乘客所用
	public static final String ADDTRAVELLER_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/basic"
			: BASIC_TEST_URL + "flight/basic";

	/**
	 * Shares the flight/basic endpoint with the traveller, version, account, notice and message
	 * constants.
	 */
	public static final String ALIAS_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/basic" : BASIC_TEST_URL + "flight/basic";
	// 登录界面所用
	public static final String LOGIN_URL = "https://api.openapi-gateway.example/tops-openapi/login";
	// 版本更新所用
	public static final String VERSION_UPDATE_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/basic"
			: BASIC_TEST_URL + "flight/basic";

	/**
	 * Same value as ALIAS_URL and VERSION_UPDATE_URL: BASIC_TEST_URL + "flight/basic".
	 */
	public static final String ACCOUNT_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/basic" : BASIC_TEST_URL + "flight/basic";

	// 公告所用
	public static final String NOTICE_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/basic" : BASIC_TEST_URL + "flight/basic";

	// 消息所用
	public static final String MESSAGE_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/basic" : BASIC_TEST_URL + "flight/basic";

	// 意见反馈所用
	public static final String FEEDBACK_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic" : BASIC_TEST_URL + "flight/domestic";

	/**
	 * Resolves to exactly the same string as MESSAGE_URL.
	 */
	public static final String MESSAGE_READ_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/basic" : BASIC_TEST_URL + "flight/basic";

	// 关注订单
	public static final String ATTENTION_ORDER_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic" : BASIC_TEST_URL + "flight/domestic";

	// 国内订单 国内订单首页
	public static final String GUONEI_ORDER_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic" : BASIC_TEST_URL + "flight/domestic";

	// 国内订单Log
	public static final String GUONEI_LOG_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic" : BASIC_TEST_URL + "flight/domestic";

	// 国内订单详情
	public static final String GUONEI_ORDER_DETAIL_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic"
			: BASIC_TEST_URL + "flight/domestic";

	// 国际订单
	public static final String GUOJI_ORDER_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/international"
			: BASIC_TEST_URL + "flight/international";

	// 国际Log
	public static final String GUOJI_LOG_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/international"
			: BASIC_TEST_URL + "flight/international";

	// 国际订单详情
	public static final String GUOJI_ORDER_DETAIL_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/international"
			: BASIC_TEST_URL + "flight/international";

	// 调用支付宝时的url
	public static final String ALIPAY_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic" : BASIC_TEST_URL + "flight/domestic";

	/**
	 * Refund and change constants follow the same split as the order constants: GUONEI names end
	 * in flight/domestic, GUOJI names in flight/international.
	 */
	public static final String REFUND_GUONEI_TICKET_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic"
			: BASIC_TEST_URL + "flight/domestic";

	public static final String CHANGE_GUONEI_TICKET_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic"
			: BASIC_TEST_URL + "flight/domestic";
	
	public static final String CHANGE_GUOJI_TICKET_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/international"
					: BASIC_TEST_URL + "flight/international";

	public static final String REFUND_GUOJI_TICKET_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/international"
					: BASIC_TEST_URL + "flight/international";
					
	/**
	 * SEARCH_PRICE_URL, CREATE_ORDER_URL, ORDER_PAY_URL and BAOJIA_DETAIL_URL all resolve to
	 * flight/domestic, the same string as the order, feedback and Alipay constants.
	 */
	public static final String SEARCH_PRICE_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic" : BASIC_TEST_URL + "flight/domestic";

	public static final String CREATE_ORDER_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic" : BASIC_TEST_URL + "flight/domestic";

	public static final String ORDER_PAY_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic" : BASIC_TEST_URL + "flight/domestic";

	public static final String BAOJIA_DETAIL_URL = DEVELOPER_MODE ? BASIC_TEST_URL
			+ "flight/domestic"
			: BASIC_TEST_URL + "flight/domestic";

}
