/*
 * Uses the same AccountRecordItem type as the freeze and refund responses, so one row type serves
 * all three lists.
 */
package com.solvarex.tdx.entity.account;

import java.io.Serializable;
import java.util.List;

public class AccountBillQueryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AccountRecordItem> records;

	public List<AccountRecordItem> getRecords() {
		return records;
	}
}
