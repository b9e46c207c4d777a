/*
 * Wraps one View and forwards setTranslationY to it; each wrap call makes a new wrapper that holds
 * no other state.
 */
package com.solvarex.tdx.animation;

import android.view.View;

/**
 * 为 View 提供平移属性的包装
 */
public class ViewCompat {

	private final View mView;

	private ViewCompat(View view) {
		mView = view;
	}

	public static ViewCompat wrap(View view) {
		return new ViewCompat(view);
	}

	public void setTranslationY(float translationY) {
		mView.setTranslationY(translationY);
	}
}
