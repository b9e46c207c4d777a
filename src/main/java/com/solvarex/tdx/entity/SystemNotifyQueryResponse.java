/*
 * The message list stays null unless filled, since the field has no initializer.
 */
package com.solvarex.tdx.entity;

import java.io.Serializable;
import java.util.List;

public class SystemNotifyQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<NotifyItem> notifies;

	public List<NotifyItem> getNotifies() {
		return notifies;
	}
}
