/*
 * Has no fields, so every instance serializes the same and one can serve each query.
 */
package com.solvarex.tdx.entity.travellerquery;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 常用乘客查询请求，无字段，发送为 {}；服务端按 requestMetaInfo 的用户返回。
 */
public class TravellerQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
}
