/*
 * Reads one page of announcements. getAnnounces returns the deserialized list, which is null if
 * missing.
 */
package com.solvarex.tdx.entity.notice;

import java.io.Serializable;
import java.util.List;

public class AnnouncementListQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AnnounceItem> announces;

	public List<AnnounceItem> getAnnounces() {
		return announces;
	}
}
