package com.solvarex.tdx.entity.feedback;

import java.io.Serializable;

/**
 * feedbackAdviceStatus is "SUCCESS" when the advice was stored.
 */
public class AppFeedbackAdviceResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String feedbackAdviceStatus;

	/**
	 * Test with "SUCCESS".equals(...) so a missing status reads as not stored.
	 */
	public String getFeedbackAdviceStatus() {
		return feedbackAdviceStatus;
	}
}
