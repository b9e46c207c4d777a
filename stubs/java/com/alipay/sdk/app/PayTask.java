// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask, billing): never pays. It answers unpaid
// (resultStatus 6001, user cancelled) unless a test itself calls setPaidForTest(true); then 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile boolean paidForTest;

	public PayTask(Activity activity) {
	}

	/** For tests only: nothing in the app calls this. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> map = new HashMap<String, String>();
		if (paidForTest) {
			map.put("resultStatus", "9000");
			map.put("memo", "处理成功");
			map.put("result", orderInfo);
		} else {
			map.put("resultStatus", "6001");
			map.put("memo", "用户取消");
			map.put("result", "");
		}
		return map;
	}

	public String pay(String orderInfo, boolean showLoading) {
		Map<String, String> map = payV2(orderInfo, showLoading);
		return "resultStatus={" + map.get("resultStatus") + "};memo={" + map.get("memo")
				+ "};result={" + map.get("result") + "}";
	}
}
