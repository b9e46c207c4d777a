package com.solvarex.tdx.entity;

import java.io.Serializable;

/**
 * One message of the message center; orderId names the order it concerns (may be empty).
 */
public class NotifyItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	/**
	 * Defaults to false, so an item without this field shows as unread in MessageAdapter.
	 */
	private boolean read;
	private String orderId;

	public String getContent() {
		return content;
	}

	public boolean isRead() {
		return read;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
