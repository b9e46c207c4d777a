package com.solvarex.tdx.entity.international;

/**
 * 航程类型：OW 单程，RT 往返。
 */
public enum FlightRangeTypeEnum {
	/**
	 * Gson writes enum constants by name, so renaming one changes the value sent.
	 */
	OW, RT
}
