/*
 * A TextView subclass whose three constructors only pass their arguments to the matching TextView
 * constructors; it adds no behaviour of its own.
 */
package com.solvarex.tdx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 表单中使用的 TextView（DateSelectTextView 的父类）
 */
public class NewTextView extends TextView {

	public NewTextView(Context context) {
		super(context);
	}

	public NewTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
