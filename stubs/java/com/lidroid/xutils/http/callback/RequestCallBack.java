// Stand-in for xUtils 2 (com.lidroid.xutils, not served): RequestCallBack, with the app copy's own
// onDoInBackground hook (runs on the worker thread before onSuccess runs on the main thread).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public RequestCallBack() {
	}

	public void onStart() {
	}

	public void onDoInBackground(ResponseInfo<T> responseInfo) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
