/*
 * Runs a three-page swipe-through introduction. onCreate inflates the three page layouts, the
 * no-argument findViewById looks up each page's images, and a ViewPager shows those pages through
 * an inner adapter that hands back the same three views. Each page selection replays that page's
 * entrance animations. Most are 1000 ms nineoldandroids animator sets, and page 2 also uses
 * two-stage ScaleAnimations. Touches on the third page go to a GestureDetector, and a leftward
 * drag there opens a full-screen popup; tapping its image records "isGuide" as true, opens
 * ActivityGlobal and closes this screen.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Page roots are inflated once in onCreate and kept for the activity's life, so the adapter
	 * re-adds the same instances and the image fields below stay bound to what is on screen.
	 */
	private View mPage1, mPage2, mPage3;
	private ImageView mImgTitle1, mImgSub1, mImgTitle2, mImgSub2, mImgTitle3,
			mImgSub3;
	private ImageView mImgCloud, mImgPlane, mImgHill, mImgMoon,
			mImgLang, mImgBoat, mImgFloatplane, mImgPlanecloud;
	private ImageView mImgStar1, mImgStar2, mImgStar3, mImgStar4, mImgStar5;
	private ImageView mImgBackground;
	private Activity mActivity = this;
	private ViewPager mPager;
	private List<View> mViews;
	private GestureDetector mGestureDetector;// 手势识别器
	/**
	 * The popup's content is inflated once in onCreate; its img child gets the click handler that
	 * ends the guide.
	 */
	private View mMenuView;
	/**
	 * This is the pixel threshold for onScroll: the drag must go further left than this, and must
	 * rise by less than this.
	 */
	private int minScrollDistance = 10;
	/**
	 * The popup is created on the first qualifying scroll and reused after that.
	 */
	PopupWindow popWindow;
	ImageView mImgGreen, mImgBuild;

	/**
	 * Call this only after setContentView and after the three pages are inflated, because it reads
	 * mPager from the activity layout and the images from mPage1..mPage3. The pages share ids such
	 * as img_title, so each lookup is scoped to its own page. It ends by starting page 1's
	 * animations so the first page animates as soon as the screen opens.
	 */
	private void findViewById() {
		mPager = (ViewPager) findViewById(R.id.guide_activity_viewpager);
		// PAGE1
		mImgTitle1 = (ImageView) mPage1.findViewById(R.id.img_title);
		mImgSub1 = (ImageView) mPage1.findViewById(R.id.img_subhead);
		mImgCloud = (ImageView) mPage1.findViewById(R.id.img_cloud);
		mImgPlane = (ImageView) mPage1.findViewById(R.id.img_plane);
		mImgHill = (ImageView) mPage1.findViewById(R.id.img_hill);
		loadPage1();

		// PAGE2
		mImgTitle2 = (ImageView) mPage2.findViewById(R.id.img_title);
		mImgSub2 = (ImageView) mPage2.findViewById(R.id.img_subhead);
		mImgMoon = (ImageView) mPage2.findViewById(R.id.img_moon);
		mImgGreen = (ImageView) mPage2.findViewById(R.id.img_green);
		mImgBuild = (ImageView) mPage2.findViewById(R.id.img_build);
		// 星星
		mImgStar1 = (ImageView) mPage2.findViewById(R.id.img_star1);
		mImgStar2 = (ImageView) mPage2.findViewById(R.id.img_star2);
		mImgStar3 = (ImageView) mPage2.findViewById(R.id.img_star3);
		mImgStar4 = (ImageView) mPage2.findViewById(R.id.img_star4);
		mImgStar5 = (ImageView) mPage2.findViewById(R.id.img_star5);

		// PAGE3
		mImgTitle3 = (ImageView) mPage3.findViewById(R.id.img_title);
		mImgSub3 = (ImageView) mPage3.findViewById(R.id.img_subhead);
		mImgFloatplane = (ImageView) mPage3.findViewById(R.id.img_floatplane);
		mImgPlanecloud = (ImageView) mPage3.findViewById(R.id.img_planecloud);
		mImgBoat = (ImageView) mPage3.findViewById(R.id.img_boat);
		mImgLang = (ImageView) mPage3.findViewById(R.id.img_lang);

		mImgBackground = (ImageView) mPage3.findViewById(R.id.background);
	}

	/**
	 * Starts five independent 1000 ms animator sets at once. Each translation runs from the given
	 * pixel offset back to the view's resting position at 0.
	 */
	private void loadPage1() {
		AnimatorSet c1 = new AnimatorSet();
		// Alpha keyframes 0,0,1 are spread over the run, so the title stays invisible for roughly
		// the first half, then fades in while it scales up from nothing.
		c1.playTogether(ObjectAnimator.ofFloat(mImgTitle1, "alpha", new float[] { 0.0F, 0.0F, 1.0F }),
				ObjectAnimator.ofFloat(mImgTitle1, "scaleX", new float[] { 0.0F, 1.0F }),
				ObjectAnimator.ofFloat(mImgTitle1, "scaleY", new float[] { 0.0F, 1.0F }));
		c1.setDuration(1000).start();
		AnimatorSet c2 = new AnimatorSet();
		c2.playTogether(new com.nineoldandroids.animation.Animator[] { ObjectAnimator.ofFloat(mImgSub1, "translationY", new float[] {
				-100.0F, 0.0F }) });
		c2.setDuration(1000).start();
		AnimatorSet c3 = new AnimatorSet();
		c3.playTogether(new com.nineoldandroids.animation.Animator[] { ObjectAnimator.ofFloat(mImgCloud, "translationX", new float[] {
				-100.0F, 0.0F }) });
		c3.setDuration(1000).start();
		AnimatorSet c4 = new AnimatorSet();
		c4.playTogether(new com.nineoldandroids.animation.Animator[] { ObjectAnimator.ofFloat(mImgPlane, "translationX", new float[] {
				100.0F, 0.0F }) });
		c4.setDuration(1000).start();
		AnimatorSet c5 = new AnimatorSet();
		// Four keyframes give three legs of about a third each: the hill dips 50 px, rises to 50
		// px above rest, then settles at 0.
		c5.playTogether(new com.nineoldandroids.animation.Animator[] { ObjectAnimator.ofFloat(mImgHill, "translationY", new float[] {
				0.0F, 50.0F, -50.0F, 0.0F }) });
		c5.setDuration(1000).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);

		// 加载弹出窗口的布局
		mMenuView = LayoutInflater.from(mActivity).inflate(
				R.layout.popupwindow_guide, null);

		LayoutInflater inflater = LayoutInflater.from(this);
		mPage1 = inflater.inflate(R.layout.guide_activity_page1, null);
		mPage2 = inflater.inflate(R.layout.guide_activity_page2, null);
		mPage3 = inflater.inflate(R.layout.guide_activity_page3, null);
		findViewById();
		mViews = new ArrayList<View>();
		mViews.add(mPage1);
		mViews.add(mPage2);
		mViews.add(mPage3);

		mPager.setAdapter(new ViewPagerAdapter());
		mPager.setOnPageChangeListener(this);
		// The single-argument constructor takes this activity as its OnGestureListener, so the
		// onDown, onScroll and other callbacks below receive what the detector recognises.
		mGestureDetector = new GestureDetector(this);

		mPage3.setOnTouchListener(this); // 为更布局设置Touch监听
		mPage3.setLongClickable(true);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.e("onDown", "onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.e("onFling", "onFling");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.e("onLongPress", "onLongPress");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Every selection replays the selected page's animations, so swiping back to a page animates
	 * it again; position 0 reuses loadPage1.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			loadPage1();
		} else if (position == 1) {
			AnimatorSet c1 = new AnimatorSet();
			// The moon drops in from 100 px above its resting place.
			c1.playTogether(new com.nineoldandroids.animation.Animator[] { ObjectAnimator.ofFloat(mImgMoon, "translationY",
					new float[] { -100.0F, 0.0F }) });
			c1.setDuration(1000).start();
			AnimatorSet c2 = new AnimatorSet();
			c2.playTogether(ObjectAnimator.ofFloat(mImgTitle2, "alpha", new float[] { 0.0F, 0.0F, 1.0F }),
					ObjectAnimator.ofFloat(mImgTitle2, "scaleX", new float[] { 0.0F, 1.0F }),
					ObjectAnimator.ofFloat(mImgTitle2, "scaleY", new float[] { 0.0F, 1.0F }));
			c2.setDuration(1000).start();
			// This scales Y only, from 0 to full, pivoting at the horizontal centre and the top
			// edge, so the view grows downward. setFillAfter keeps the final
			// frame after it ends.
			Animation mAnimationScale = new ScaleAnimation(1.0F, 1.0F, 0.0F,
					1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
			mAnimationScale.setFillAfter(true);
			mAnimationScale.setDuration(1000);
			mImgGreen.startAnimation(mAnimationScale);
			mAnimationScale.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// After the grow-in ends, a second 800 ms pass stretches the image from 95% to
					// full height with a bounce, still pinned at the top edge; fill-after leaves
					// it at full size.
					Animation mAnimationScale1 = new ScaleAnimation(1.0F, 1.0F,
							0.95F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
					mAnimationScale1.setFillAfter(true);
					mAnimationScale1.setDuration(800);
					mImgGreen.startAnimation(mAnimationScale1);
					mAnimationScale1.setInterpolator(new BounceInterpolator());
				}
			});

			// This is the same Y-only grow as the green image, but it pivots on the bottom edge,
			// so the building rises from its base.
			Animation mAnimationScale3 = new ScaleAnimation(1.0F, 1.0F, 0.0F,
					1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1.0F);
			mAnimationScale3.setFillAfter(true);
			mAnimationScale3.setDuration(1000);
			mImgBuild.startAnimation(mAnimationScale3);
			mAnimationScale3.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// This is the bounce pass for the building: again from 95% to full height,
					// pinned at the bottom edge.
					Animation mAnimationScale1 = new ScaleAnimation(1.0F, 1.0F,
							0.95F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1.0F);
					mAnimationScale1.setFillAfter(true);
					mAnimationScale1.setDuration(800);
					mImgBuild.startAnimation(mAnimationScale1);
					mAnimationScale1.setInterpolator(new BounceInterpolator());
				}
			});

			AnimatorSet c3 = new AnimatorSet();
			// Keyframes 1,0,1 make all five stars fade out and back in once, in step, over the
			// 1000 ms.
			c3.playTogether(ObjectAnimator.ofFloat(mImgStar1, "alpha", new float[] { 1.0F, 0.0F, 1.0F }),
					ObjectAnimator.ofFloat(mImgStar2, "alpha", new float[] { 1.0F, 0.0F, 1.0F }),
					ObjectAnimator.ofFloat(mImgStar3, "alpha", new float[] { 1.0F, 0.0F, 1.0F }),
					ObjectAnimator.ofFloat(mImgStar4, "alpha", new float[] { 1.0F, 0.0F, 1.0F }),
					ObjectAnimator.ofFloat(mImgStar5, "alpha", new float[] { 1.0F, 0.0F, 1.0F }));
			c3.setDuration(1000).start();
		} else if (position == 2) {
			AnimatorSet c1 = new AnimatorSet();
			c1.playTogether(ObjectAnimator.ofFloat(mImgTitle3, "alpha", new float[] { 0.0F, 0.0F, 1.0F }),
					ObjectAnimator.ofFloat(mImgTitle3, "scaleX", new float[] { 0.0F, 1.0F }),
					ObjectAnimator.ofFloat(mImgTitle3, "scaleY", new float[] { 0.0F, 1.0F }));
			c1.setDuration(1000).start();
			AnimatorSet c2 = new AnimatorSet();
			// The subheading fades in during roughly the second half while drifting 20 px above
			// its laid-out position, where it stays.
			c2.playTogether(ObjectAnimator.ofFloat(mImgSub3, "alpha", new float[] { 0.0F, 0.0F, 1.0F }),
					ObjectAnimator.ofFloat(mImgSub3, "translationY", new float[] { 0.0F, -20.0F }));
			c2.setDuration(1000).start();
			AnimatorSet c3 = new AnimatorSet();
			c3.playTogether(new com.nineoldandroids.animation.Animator[] { ObjectAnimator.ofFloat(mImgFloatplane, "translationX",
					new float[] { -100.0F, 0.0F }) });
			c3.setDuration(1000).start();
			AnimatorSet c4 = new AnimatorSet();
			c4.playTogether(new com.nineoldandroids.animation.Animator[] { ObjectAnimator.ofFloat(mImgPlanecloud, "translationY",
					new float[] { -100.0F, 0.0F }) });
			c4.setDuration(1000).start();
			AnimatorSet c5 = new AnimatorSet();
			c5.playTogether(new com.nineoldandroids.animation.Animator[] { ObjectAnimator.ofFloat(mImgLang, "translationY",
					new float[] { 100.0F, 0.0F }) });
			c5.setDuration(1000).start();
			AnimatorSet c6 = new AnimatorSet();
			// The boat slides in from 150 px to the right.
			c6.playTogether(new com.nineoldandroids.animation.Animator[] { ObjectAnimator.ofFloat(mImgBoat, "translationX",
					new float[] { 150.0F, 0.0F }) });
			c6.setDuration(1000).start();

		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.e("onScroll", "onScroll");
		Log.e("e1.getX()", "" + e1.getX());
		Log.e("e2.getX()", "" + e2.getX());
		Log.e("e1.getY()", "" + e1.getY());
		Log.e("e2.getY()", "" + e2.getY());

		// The popup opens when the finger has moved more than minScrollDistance to the left and
		// has not risen by minScrollDistance or more. With 10, a drag from (300,400) to (250,395)
		// gives 50 > 10 and 5 < 10, so the popup opens. A drag ending at (250,380) rises 20, so it
		// does not.
		if ((e1.getX() - e2.getX() > minScrollDistance)
				&& (e1.getY() - e2.getY() < minScrollDistance)) {

			// 下面这些主要是让菜单的作用类似对话框一样
			if (popWindow == null) {
				// 创建布局弹出窗口
				popWindow = new PopupWindow(mMenuView,
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT, true);
				// 点击界面其他区域，窗口消失
				popWindow.setBackgroundDrawable(new BitmapDrawable());
			}
			// mImgBackground only supplies the window to attach to. NO_GRAVITY with offsets 0,0
			// places the FILL_PARENT popup at that window's top-left, so it covers the screen.
			popWindow.setAnimationStyle(R.style.PopupAnimation);
			popWindow.showAtLocation(mImgBackground, Gravity.NO_GRAVITY, 0, 0);

			ImageView mImg = (ImageView) mMenuView.findViewById(R.id.img);

			// Tapping the popup image ends the guide. The stored flag is what SplashActivity
			// checks to skip this screen on later launches, and finish drops the guide from the
			// back stack.
			mImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					popWindow.dismiss();
					PreferencesUtils.putBoolean(GuideActivity.this, "isGuide",
							true);
					startActivity(new Intent(GuideActivity.this,
							ActivityGlobal.class));
					finish();
				}
			});
		} else if (e2.getX() - e1.getX() > minScrollDistance) {
		}
		// Returning false leaves the gesture unconsumed; onTouch ignores the detector's result in
		// any case.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.e("onShowPress", "onShowPress");

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.e("onSingleTapUp", "onSingleTapUp");
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e("onTouch", "onTouch");
		// Every touch on page 3 is fed to the detector. Returning true claims the whole touch
		// sequence for page 3, so the move events that drive onScroll keep arriving.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("touchevent", "touchevent");
		return super.onTouchEvent(event);
	}

	/**
	 * 页卡适配器
	 * 
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		/**
		 * The view is detached but kept in mViews, so a later instantiateItem re-adds that very
		 * view with its animation targets intact.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		/**
		 * The stored view itself is returned as the page key, which is why isViewFromObject
		 * compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
}
