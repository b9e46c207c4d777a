/*
 * Hosts a two-page ViewPager of customer-service fragments, one for the platform and one for
 * airlines, with two tab buttons above it. The adapter asks getFragmentInstance for each page.
 * Tabs are restyled by resetting both buttons and then highlighting one, either in onPageSelected
 * after a swipe or in the button handlers, which jump without animation. Scrolling dims the pager
 * to 0.9 alpha and a scroll-state change restores it to 1. phoneCall opens the dialer with the
 * tapped view's text as the number.
 */
package com.solvarex.tdx.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;

/**
 * 
 * @描述：我的客服界面
 *
 */
public class ActivityUserService extends BaseActivity implements
		View.OnClickListener {

	/**
	 * A field initializer runs at construction, so this is the activity itself; it supplies
	 * getSupportFragmentManager.
	 */
	private FragmentActivity mActivity = this;

	private ViewPager mPager;
	private UserServiceAdapter mAdapter;
	/**
	 * The page count must match the two positions handled in getFragmentInstance.
	 */
	private static final int NUM_ITEMS = 2;
	private ImageView mBack;
	private Button mButtonPing;
	private Button mButtonHang;

	/** 平台 */
	private static final int FRAGMENT_PLATFORM = 0;
	/** 航司 */
	private static final int FRAGMENT_HANGSI = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pingtai :// 平台
			platformClick();
			break;
		case R.id.btn_hangsi :// 航司
			hangsiClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns null for any position other than the two page constants.
	 */
	private Fragment getFragmentInstance(int position) {
		Fragment fragment = null;
		switch (position) {
		//平台保险
		case FRAGMENT_PLATFORM :
			fragment = loadFragmentPlatform();
			break;
		//航司保险
		case FRAGMENT_HANGSI :
			fragment = loadFragmentHangsi();
			break;
		default :	break;
		}

		return fragment;
	}
	
	
	private Fragment loadFragmentHangsi() {
		return FragmentHangsi.newInstance(null);
	}

	private Fragment loadFragmentPlatform() {
		return FragmentPlatform.newInstance(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		// 适配器
		mAdapter = new UserServiceAdapter(mActivity.getSupportFragmentManager());
		// 从xml中找到的id 
		mPager = (ViewPager) findViewById(R.id.pager);
		//设置适配器
		mPager.setAdapter(mAdapter);
		//监听页面切换
		mPager.setOnPageChangeListener(new OrderOnPageChangeListener());
		//默认当前页面为第一个
		mPager.setCurrentItem(FRAGMENT_PLATFORM);

		mButtonPing = (Button) findViewById(R.id.btn_pingtai);
		mButtonHang = (Button) findViewById(R.id.btn_hangsi);

		mButtonPing.setOnClickListener(this);
		mButtonHang.setOnClickListener(this);
	}

	/** 拨打電話 */
	public void phoneCall(View view) {
		TextView tv = (TextView) view;
		String phone = tv.getText().toString();
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	/**
	 * FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so each
	 * page is built on demand.
	 */
	public class UserServiceAdapter extends FragmentPagerAdapter {

		public UserServiceAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragmentInstance(position);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}
	}

	public class OrderOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			com.nineoldandroids.view.ViewHelper.setAlpha(mPager, 1f);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			com.nineoldandroids.view.ViewHelper.setAlpha(mPager, 0.9f);
		}

		@Override
		public void onPageSelected(int position) {
			// Handles swipe-driven changes; each case resets both tabs, then gives the selected
			// one the bg_color text and the left or right rounded selected background.
			switch (position) {
			case FRAGMENT_PLATFORM:
				resetTabBar();
				mButtonPing.setTextColor(getResources().getColor(R.color.bg_color));
				mButtonPing.setBackgroundResource(R.drawable.corners_left_radius_select_bg);
				break;
			case FRAGMENT_HANGSI:
				resetTabBar();
				mButtonHang.setTextColor(getResources().getColor(R.color.bg_color));
				mButtonHang.setBackgroundResource(R.drawable.corners_right_radius_select_bg);
				break;
			}
		}
	}
	
	/** 恢复各按钮状态 */
	private void resetTabBar() {
		mButtonPing.setTextColor(getResources().getColor(R.color.white));
		mButtonHang.setTextColor(getResources().getColor(R.color.white));
		mButtonPing.setBackgroundResource(R.drawable.corners_left_radius_bg);
		mButtonHang.setBackgroundResource(R.drawable.corners_right_radius_bg);
	}
	
	/** 平台保险按钮点击 */
	public void platformClick() {
		resetTabBar();
		mButtonPing.setTextColor(getResources().getColor(R.color.bg_color));
		mButtonPing.setBackgroundResource(R.drawable.corners_left_radius_select_bg);
		
		// Alpha is set to 1 right after the jump, so the pager does not stay at the 0.9 set by
		// onPageScrolled.
		mPager.setCurrentItem(FRAGMENT_PLATFORM, false);
		com.nineoldandroids.view.ViewHelper.setAlpha(mPager, 1f);
	}
	
	/** 航司保险按钮点击 */
	public void hangsiClick() {
		resetTabBar();
		mButtonHang.setTextColor(getResources().getColor(R.color.bg_color));
		mButtonHang.setBackgroundResource(R.drawable.corners_right_radius_select_bg);
		
		mPager.setCurrentItem(FRAGMENT_HANGSI, false);
		com.nineoldandroids.view.ViewHelper.setAlpha(mPager, 1f);
	}
	
}
