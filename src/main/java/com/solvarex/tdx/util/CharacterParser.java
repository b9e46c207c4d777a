/*
 * Maps each Chinese character in a string to its pinyin initial and copies every other character
 * through, one output character per input character.
 */
package com.solvarex.tdx.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母。GB2312 一级汉字按拼音排序，下面每个字是一个声母区的第一个字，
 * 比较 GB2312 编码即可得到首字母；二级汉字（按部首排序）和其它字符原样返回。
 */
public class CharacterParser {
	private static final String BOUNDS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	/** 一级汉字的最后一个字“座” */
	private static final int LAST = 0xD7F9;

	/**
	 * Packs the two GB2312 bytes into one unsigned big-endian int. A character that encodes to one
	 * byte, as ASCII does, returns -1 and falls outside the range checked below.
	 */
	private static int gbCode(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length < 2) {
				return -1;
			}
			return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}

	/**
	 * 每个字的拼音首字母，例如 "中国国航" -> "zggh"
	 */
	public String getPinYinHeadChar(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int code = gbCode(c);
			if (code >= gbCode(BOUNDS.charAt(0)) && code <= LAST) {
				// Scans from the last boundary down, so the first boundary code not above the
				// character's code selects the initial. BOUNDS and LETTERS both hold 23 characters
				// and line up by index. LETTERS has no i, u or v.
				for (int j = BOUNDS.length() - 1; j >= 0; j--) {
					if (code >= gbCode(BOUNDS.charAt(j))) {
						c = LETTERS.charAt(j);
						break;
					}
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
