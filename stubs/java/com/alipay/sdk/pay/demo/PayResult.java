// Stand-in for the Alipay demo class PayResult (com.alipay.sdk.pay.demo, demo code, not in the SDK):
// reads the SDK's answer, either the raw "resultStatus={..};memo={..};result={..}" string or the payV2 map.
package com.alipay.sdk.pay.demo;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = PART.matcher(rawResult);
		while (m.find()) {
			set(m.group(1), m.group(2));
		}
	}

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (Map.Entry<String, String> e : rawResult.entrySet()) {
			set(e.getKey(), e.getValue());
		}
	}

	private void set(String key, String value) {
		if ("resultStatus".equals(key)) {
			resultStatus = value;
		} else if ("result".equals(key)) {
			result = value;
		} else if ("memo".equals(key)) {
			memo = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
