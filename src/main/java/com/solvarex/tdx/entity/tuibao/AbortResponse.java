/*
 * Has no fields, so Gson can fill it from any reply object.
 */
package com.solvarex.tdx.entity.tuibao;

import java.io.Serializable;

/**
 * 退保回包（只看 responseMetaInfo）。
 */
public class AbortResponse implements Serializable {
	private static final long serialVersionUID = 1L;
}
