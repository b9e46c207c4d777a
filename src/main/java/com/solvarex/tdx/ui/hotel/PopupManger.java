/*
 * Shows a layout inside a LinearLayout that the page already holds, and hides it again.
 * showPopupWindow replaces the container's children, shows the container and makes a tap on it
 * close the popup. closePopupWindow empties and hides the container, then notifies the one
 * registered listener. Because the container is passed on each call, one instance can drive
 * several containers.
 */
package com.solvarex.tdx.ui.hotel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 页面底部的弹出框：把布局放进页面里预留的容器中显示，点击容器的空白处（阴影）关闭。
 */
public class PopupManger {

	/** 弹出框关闭时回调 */
	public interface OnPopupCloseListener {
		void onPopupClose();
	}

	private Activity mActivity;
	private OnPopupCloseListener mOnPopupClose;

	public PopupManger(Activity activity) {
		this.mActivity = activity;
	}

	public void setOnPopupClose(OnPopupCloseListener listener) {
		this.mOnPopupClose = listener;
	}

	/**
	 * 在容器中显示布局 layoutRes，返回布局的根 View
	 */
	public View showPopupWindow(final LinearLayout container, int layoutRes) {
		container.removeAllViews();
		// Passing the container as parent with attachToRoot false keeps the root's XML layout
		// params. addView below then attaches the view.
		View view = LayoutInflater.from(mActivity).inflate(layoutRes, container, false);
		// 弹出内容自己消费点击，点到容器的其余部分才关闭
		view.setClickable(true);
		container.addView(view);
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePopupWindow(container);
			}
		});
		container.setVisibility(View.VISIBLE);
		return view;
	}

	/**
	 * Runs both for a tap on the shadow and for direct calls. The listener fires on every call,
	 * even if the container was already hidden.
	 */
	public void closePopupWindow(LinearLayout container) {
		container.removeAllViews();
		container.setVisibility(View.GONE);
		if (mOnPopupClose != null) {
			mOnPopupClose.onPopupClose();
		}
	}
}
