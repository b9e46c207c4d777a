// Stand-in for xUtils 2 (com.lidroid.xutils, not served): ResponseInfo, the answer body as `result`.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
