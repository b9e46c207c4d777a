/*
 * Has no instance fields, so Gson serializes it as {}.
 */
package com.solvarex.tdx.entity.hotcity;

import java.io.Serializable;

/**
 * 国际热门城市请求，无字段，发送为 {}。
 */
public class AppGetHotInternationalCitiesRequest implements Serializable {
	private static final long serialVersionUID = 1L;
}
