/*
 * Builds the update package path on external storage, checks read and write access on a path, and
 * reads a text asset into a string.
 */
package com.solvarex.tdx.util;

import android.content.Context;
import android.os.Environment;

import com.solvarex.tdx.exception.NoSdCardException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtil {

	private static final String ROOT_DIR = "/Tdx/";
	private static final String APK_NAME = "tdx.apk";

	private FileUtil() {
	}

	/**
	 * 更新包的保存路径：&lt;SD卡&gt;/Tdx/tdx.apk
	 */
	public static String getApkFile() throws NoSdCardException {
		File root = Environment.getExternalStorageDirectory();
		// Throws NoSdCardException when storage is not mounted or its root is not readable and
		// writable. The Tdx folder is neither checked nor created here; only the path string is
		// returned.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !isFileCanReadAndWrite(root.getAbsolutePath())) {
			throw new NoSdCardException();
		}
		return root.getAbsolutePath() + ROOT_DIR + APK_NAME;
	}

	/**
	 * 路径存在且可读可写
	 */
	public static boolean isFileCanReadAndWrite(String path) {
		File file = new File(path);
		return file.exists() && file.canRead() && file.canWrite();
	}

	/**
	 * 读取 assets 下的文本文件（UTF-8），失败时返回 ""
	 */
	public static String readAssets(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 4 KB chunks until read returns -1, then decodes all the bytes at once. A
			// multi-byte UTF-8 character split across two chunks therefore still decodes
			// correctly.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// The stream is closed whether or not reading failed. An exception while closing is
			// ignored, so it cannot replace the returned value.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
