/*
 * Has no instance fields, so Gson writes it as an empty JSON object.
 */
package com.solvarex.tdx.entity.hotcity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 国内热门城市请求，无字段，发送为 {}。
 */
public class AppGetHotDomesticCitiesRequest implements Serializable {
	private static final long serialVersionUID = 1L;
}
