/*
 * Has no fields, so it serializes to an empty object.
 */
package com.solvarex.tdx.entity.createorder;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 支付信息（本应用不填）。
 */
public class PayInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
