/*
 * Strips HTML tags with three regex passes, then decodes a few common entities.
 */
package com.solvarex.tdx.util;

/**
 * 去掉 HTML 标签，得到纯文本
 */
public class Html2Text {

	public static String htmlToText(String html) {
		if (html == null) {
			return "";
		}
		// Script and style blocks are removed first, content included. (?is) makes the match
		// case-insensitive and lets the dot cross line breaks.
		String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
		text = text.replaceAll("(?i)<br\\s*/?>|</p>", "\n");
		text = text.replaceAll("<[^>]*>", "");
		// &amp; is decoded last, so "&amp;lt;" ends as the text "&lt;" rather than "<".
		return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&").trim();
	}
}
