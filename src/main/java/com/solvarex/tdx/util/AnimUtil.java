/*
 * Slides a view between two offsets in a single 300 ms translate animation.
 */
package com.solvarex.tdx.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 */
public class AnimUtil {

	private static final long MOVE_DURATION = 300;

	private AnimUtil() {
	}

	/**
	 * 把 view 从 (fromX, fromY) 平移到 (toX, toY)，结束后停在终点
	 */
	public static void move(View view, int fromX, int toX, int fromY, int toY) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(MOVE_DURATION);
		// Keeps the view drawn at the end offset after the animation. Its layout position and
		// touch area stay where they were.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
