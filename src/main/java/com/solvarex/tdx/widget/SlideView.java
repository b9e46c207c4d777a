/*
 * A FrameLayout holding one content view; setContentView replaces any earlier child with the given
 * view, which fills the parent's width and wraps its own height.
 */
package com.solvarex.tdx.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 列表行的外壳：包住一行的内容视图（setContentView），行的 ViewHolder 放在它的 tag 里。
 */
public class SlideView extends FrameLayout {

	public SlideView(Context context) {
		super(context);
	}

	public void setContentView(View view) {
		removeAllViews();
		addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
