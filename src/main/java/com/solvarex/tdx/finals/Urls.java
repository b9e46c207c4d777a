package com.solvarex.tdx.finals;

/**
 * 未登录（游客）时请求使用的默认账号
 */
public class Urls {

	/** 游客的接口用户名（requestMetaInfo.userName） */
	public static final String apiUserName = "tdx_guest";
	/** 游客的登录名 */
	public static final String loginName = "guest";
	/** 游客的签名串，参与 requestMetaInfo.signCode 的 MD5 计算 */
	public static final String apiSignCode = "tdx_guest_sign";
}
