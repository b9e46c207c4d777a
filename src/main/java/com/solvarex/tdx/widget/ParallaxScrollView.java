package com.solvarex.tdx.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.animation.ViewCompat;

/**
 * A {@link ScrollView} which implements the Parallax Scrolling behavior given a background {@link View}.
 */
public class ParallaxScrollView extends ScrollView {
	private static final float DEFAULT_SCROLL_FACTOR = 0.6f;
	private static final boolean PRE_HONEYCOMB = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	private Context mContext;
	private View mBackgroundView;
	private int mBackgroundResId;
	private float mScrollFactor = DEFAULT_SCROLL_FACTOR;
	private boolean mScrollable = true;
	
	private OnParallaxViewScroll mParallaxViewScroll;

	public ParallaxScrollView(Context context) {
		super(context);
		mContext = context;
		initView(context, null, 0);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context, attrs, 0);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		if (!isInEditMode()) {
			if (attrs != null) {
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxScrollView, defStyle, 0);
				// index 0: background view id, index 1: scroll factor
				mBackgroundResId = a.getResourceId(R.styleable.ParallaxScrollView_parallaxBackground, 0);
				mScrollFactor = a.getFloat(R.styleable.ParallaxScrollView_parallaxScrollFactor, DEFAULT_SCROLL_FACTOR);
				a.recycle();
			}
			setVerticalFadingEdgeEnabled(false);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void translateBackgroundView(int scrollY) {
		if (mBackgroundView != null) {
			// The cast truncates toward zero; for example, scrollY 101 with a factor of 0.6 moves
			// the background 60 px.
			int ty = (int) (scrollY * mScrollFactor);

			// Before Honeycomb, View has no setTranslationY, so the compat wrapper moves the view
			// instead.
			if (PRE_HONEYCOMB) {
				ViewCompat.wrap(mBackgroundView).setTranslationY(ty);
			} else {
				mBackgroundView.setTranslationY(ty);
			}
			
			// The listener gets the background offset, not the raw scroll position.
			if (mParallaxViewScroll != null) {
				mParallaxViewScroll.onParallaxViewScroll(ty);
			}
		}
	}

	public boolean isScrollable() {
		return mScrollable;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The id from XML is resolved on attach, when the children exist, and is kept so a
		// reattach looks it up again after detach dropped the view.
		if (mBackgroundResId > 0 && mBackgroundView == null) {
			mBackgroundView = (View) findViewById(mBackgroundResId);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (PRE_HONEYCOMB && mBackgroundView != null) {
			mBackgroundView.clearAnimation();
		}
		// Dropped on detach; a reattach finds the XML background again, while one given through
		// setBackgroundView must be given again.
		mBackgroundView = null;

		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is off, touches are never intercepted, so children still get them.
		return !mScrollable ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-applies the offset after a layout change so the background matches the current
		// scroll.
		if (changed) {
			translateBackgroundView(getScrollY());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		//判断是否到达底部
		View view = getChildAt(getChildCount()-1);
		// The last child's bottom minus the visible bottom edge; for example, a bottom of 2000,
		// top of 0, height of 800 and scrollY of 1200 give 0, the bottom.
		int diff = (view.getBottom()-(view.getTop()+getHeight()+getScrollY()));
		// Only an exact 0 counts, so a scroll that jumps past the end without landing on it does
		// not fire the callback.
		if ( diff == 0 && mParallaxViewScroll != null) {
			mParallaxViewScroll.onParallaxViewScrolBottom();
		}

		translateBackgroundView(t);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A refused ACTION_DOWN means no later events of that gesture arrive, so disabling
			// scrolling blocks drags.
			return mScrollable ? super.onTouchEvent(ev) : mScrollable;
		default:
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * Control the scroll factor for the scrolling background. Default is 0.6f. For a parallax effect, use a value <
	 * 1.0.
	 * 
	 * @param scrollFactor
	 *            Value to scale the background scroll relative to this view.
	 */
	public void setScrollFactor(float scrollFactor) {
		mScrollFactor = scrollFactor;
	}

	/**
	 * Sets the background {@link View} which to apply the Parallax Scrolling.
	 * 
	 * @param resId
	 */
	public void setBackgroundView(int resId) {
		// Looks only inside this view's own children, and gives null if the id is not found.
		mBackgroundView = (View) findViewById(resId);
	}

	/**
	 * Sets the background {@link View} which to apply the Parallax Scrolling.
	 * 
	 * @param backgroundView
	 */
	public void setBackgroundView(View backgroundView) {
		mBackgroundView = backgroundView;
	}

	/**
	 * Enabled/Disable scrolling on this ParallaxScrollView. Default is true (scrolling is enabled).
	 * 
	 * @param value
	 */
	public void setScrollingEnabled(boolean value) {
		mScrollable = value;
	}

	
	public void setOnParallaxViewScroll(OnParallaxViewScroll listener) {
		mParallaxViewScroll = listener;
		// Calls the listener at once with 0; a null listener throws here.
		mParallaxViewScroll.onParallaxViewScroll(0);
	}
	
	 public static interface OnParallaxViewScroll {
	        void onParallaxViewScroll(float y);
	        void onParallaxViewScrolBottom();
	 }
}
