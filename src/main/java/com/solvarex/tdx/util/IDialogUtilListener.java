/*
 * Callback run after DialogUtil's dial confirmation has started the dialer.
 */
package com.solvarex.tdx.util;

/**
 * DialogUtil 对话框确定按钮的回调
 */
public interface IDialogUtilListener {
	void doOKListener();
}
