/*
 * Shows a modal loading dialog while an HTTP request runs, and closes it when the request succeeds
 * or fails. A failure also shows a retry toast. If no loading message is given, a plain
 * LoadingDialog is used. Otherwise a LongTimeLoadingDialog shows that text. The cancelable flag is
 * read in onStart, so setCancelable only affects requests started after it is called.
 */
package com.solvarex.tdx.net;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.solvarex.tdx.R;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;
import com.solvarex.tdx.widget.LoadingDialog;
import com.solvarex.tdx.widget.LongTimeLoadingDialog;

public class RequestCallBackWithLoading<T> extends RequestCallBack<T> {
	private Context mContext;
	private String mLoadingMessage;
	private LoadingDialog loadingDialog;
	private LongTimeLoadingDialog mLongTimeLoadingDialog;
	public RequestCallBackWithLoading(Context context) {
		this.mContext = context;
	}
	public RequestCallBackWithLoading(Context context,String message) {
		this.mContext = context;
		this.mLoadingMessage = message;
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		closeDialog();
		ToastUtils.show(mContext, "网络不给力，请重试");
	}

	@Override
	public void onStart() {
		super.onStart();
		// The context is cast to Activity. If the activity is finishing, no dialog is created, and
		// closeDialog later finds a null field and does nothing.
		if (mContext != null && !((Activity)mContext).isFinishing()) {
			if (StringUtils.isEmpty(mLoadingMessage)) {
				loadingDialog = new LoadingDialog(mContext, R.style.dialog);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setCancelable(cancelable);
				loadingDialog.show();
			}else {
				mLongTimeLoadingDialog = new LongTimeLoadingDialog(mContext, R.style.dialog);
				mLongTimeLoadingDialog.setCanceledOnTouchOutside(false);
				mLongTimeLoadingDialog.setCancelable(cancelable);
				mLongTimeLoadingDialog.show();
				mLongTimeLoadingDialog.setLoadingText(mLoadingMessage);
				mLongTimeLoadingDialog.setFloatBackground();
			}
				
		}
	}

	@Override
	public void onDoInBackground(ResponseInfo<T> responseInfo) {
	}

	/**
	 * Subclasses that override onSuccess must call super.onSuccess, or the loading dialog stays on
	 * screen.
	 */
	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		closeDialog();
	}
	
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
	
	private void closeDialog(){
		// This uses the same empty-message test as onStart, so it closes the kind of dialog that
		// onStart created.
		if (StringUtils.isEmpty(mLoadingMessage)) {
			if (loadingDialog != null) {
				loadingDialog.cancelShowing();
			}
		}else {
			if (mLongTimeLoadingDialog != null) {
				mLongTimeLoadingDialog.cancelShowing();
			}
		}
	}
	
	private boolean cancelable = true;

}
