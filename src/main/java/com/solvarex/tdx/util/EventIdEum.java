package com.solvarex.tdx.util;

/**
 * 统计事件 ID（TDXAgent.onEvent 的第一个参数）
 */
public enum EventIdEum {
	/** 首页 */
	HOMEPAGE("homepage"),
	/** 我的 */
	MINE("mine"),
	/** 订单 */
	ORDER("order"),
	/** 国内机票搜索 */
	GUONEISEARCH("guonei_search"),
	/** 往返机票详情 */
	JIPIAODETAIL("jipiao_detail"),
	/** 单程机票详情 */
	JIPIAODETAILSIGLE("jipiao_detail_single"),
	/** 机票提交订单 */
	JIPIAOSUBMIT("jipiao_submit"),
	/** 机票预订 */
	JIPIAOYUDING("jipiao_yuding"),
	/** 酒店搜索 */
	HOTELSEARCH("hotel_search");

	/**
	 * This string is what gets reported. Changing it changes the reported event, while renaming
	 * the constant does not.
	 */
	private final String eventId;

	private EventIdEum(String eventId) {
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}
}
