/*
 * Inserts grouping commas into the integer part of a numeric string.
 */
package com.solvarex.tdx.util;

/**
 * 金额分位显示
 */
public class SplitMoney {

	/**
	 * 整数部分从右起每 digits 位加一个逗号，小数部分不变，例如 ("1234567.80", 4) -> "123,4567.80"
	 */
	public static String getMoney(String money, int digits) {
		if (money == null) {
			return "";
		}
		// A leading minus sign is removed before grouping so it is not counted as a digit, then
		// put back at the end.
		String sign = money.startsWith("-") ? "-" : "";
		String s = sign.length() > 0 ? money.substring(1) : money;
		int dot = s.indexOf('.');
		String integer = dot >= 0 ? s.substring(0, dot) : s;
		String decimal = dot >= 0 ? s.substring(dot) : "";
		StringBuilder sb = new StringBuilder(integer);
		// Inserting from the right end leftward keeps the smaller indexes valid. For example, with
		// ("1234567", 3), i starts at 4 to give "1234,567", then 1 to give "1,234,567". The loop
		// stops at i <= 0, so no comma ever leads.
		for (int i = integer.length() - digits; i > 0; i -= digits) {
			sb.insert(i, ',');
		}
		return sign + sb + decimal;
	}
}
