/*
 * Checked exception whose message is always the fixed Chinese no-SD-card text.
 */
package com.solvarex.tdx.exception;

/**
 * 没有可读写的 SD 卡
 */
public class NoSdCardException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSdCardException() {
		super("未检测到SD卡");
	}
}
