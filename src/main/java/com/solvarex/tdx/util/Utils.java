package com.solvarex.tdx.util;

import java.io.File;
import java.util.Locale;

public class Utils {

	/**
	 * Each row holds an extension, lower case and with its leading dot, then its MIME type. The
	 * lookup scans the rows in order and returns the first match.
	 */
	private static final String[][] MIME_TYPES = {
			{ ".apk", "application/vnd.android.package-archive" },
			{ ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".pdf", "application/pdf" }, { ".txt", "text/plain" },
			{ ".htm", "text/html" }, { ".html", "text/html" },
			{ ".jpg", "image/jpeg" }, { ".jpeg", "image/jpeg" },
			{ ".png", "image/png" }, { ".gif", "image/gif" }, { ".bmp", "image/bmp" },
			{ ".zip", "application/zip" }, { ".rar", "application/x-rar-compressed" },
			{ ".mp3", "audio/mpeg" }, { ".mp4", "video/mp4" } };

	/**
	 * 根据文件扩展名得到 MIME 类型，未知扩展名返回通配类型
	 */
	public static String getMIMEType(File file) {
		// Lower-casing with Locale.US lets "REPORT.PDF" match ".pdf" whatever the device's locale.
		String name = file.getName().toLowerCase(Locale.US);
		// Only the text from the last dot on counts, so "a.tar.zip" gives ".zip". A name ending in
		// a dot gives ".", which matches no row.
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			String end = name.substring(dot);
			for (String[] pair : MIME_TYPES) {
				if (pair[0].equals(end)) {
					return pair[1];
				}
			}
		}
		return "*/*";
	}
}
