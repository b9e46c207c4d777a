/*
 * Shows the order hub: a scan button and four rows, each opening its own list screen. Every
 * handler first applies the same test, comparing the static TdxApp.apiUserName with the instance's
 * API username. Equality means signed out and sends the user to ActivityLogin with the
 * slide-in/slide-out transition; otherwise the target screen opens. The scanner is started through
 * the static helper intentCaptureActivity.
 */
package com.solvarex.tdx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.ui.hotel.ActivityHotelOrderList;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.zbar.lib.CaptureActivity;

public class FragmentOrder extends BaseContainerFragment {
	
	/**
	 * Opens CaptureActivity from any Context; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
	 * start it. A requestCaptureCode of -1 launches without the BUNDLE_KEY_INTENT_CAPTURE_CODE
	 * extra, and any other value adds it.
	 */
	public static void intentCaptureActivity(Context context, int requestCaptureCode) {
		Intent intent = new Intent(context, CaptureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (-1 != requestCaptureCode) {
			intent.putExtra("BUNDLE_KEY_INTENT_CAPTURE_CODE", 103);
		}
		context.startActivity(intent);
	}

	public static FragmentOrder newInstance(Bundle args) {
		return new FragmentOrder();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The views stay local and only receive listeners, so sign-in state is read at click time
		// rather than when the view is built.
		View view = inflater.inflate(R.layout.fragment_home_order, container, false);

		RelativeLayout guonei = (RelativeLayout) view.findViewById(R.id.action_guonei);
		RelativeLayout guoji = (RelativeLayout) view.findViewById(R.id.action_guoji);
		RelativeLayout hotel = (RelativeLayout) view.findViewById(R.id.action_hotel);
		RelativeLayout baoxian = (RelativeLayout) view.findViewById(R.id.action_baoxian);

		ImageView homeScan = (ImageView) view.findViewById(R.id.home_scan);

		// Scanning requires sign-in; it passes 103 rather than -1, so the scanner gets the
		// capture-code extra.
		homeScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())){
					Intent login = new Intent(mActivity, ActivityLogin.class);
					startActivity(login);
					mActivity.overridePendingTransition(R.anim.login_slidein ,R.anim.login_slideout);
				}else{
					intentCaptureActivity(mActivity, 103);
				}
			}
		});
		// The guonei and guoji rows pass getActivity() to CommonUtils.openActivity, while the
		// hotel and baoxian rows pass mActivity.
		guonei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())){
					Intent login = new Intent(mActivity, ActivityLogin.class);
					startActivity(login);
					mActivity.overridePendingTransition(R.anim.login_slidein ,R.anim.login_slideout);
				}else{
					CommonUtils.openActivity(getActivity(), ActivityGuoneiOrderList.class);
				}
			}
		});

		guoji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())){
					Intent login = new Intent(mActivity, ActivityLogin.class);
					startActivity(login);
					mActivity.overridePendingTransition(R.anim.login_slidein ,R.anim.login_slideout);
				}else{
					CommonUtils.openActivity(getActivity(), ActivityGuojiOrderList.class);
				}
			}
		});

		hotel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())){
					Intent login = new Intent(mActivity, ActivityLogin.class);
					startActivity(login);
					mActivity.overridePendingTransition(R.anim.login_slidein ,R.anim.login_slideout);
				}else{
					CommonUtils.openActivity(mActivity, ActivityHotelOrderList.class);
				}
			}
		});

		baoxian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())){
					Intent login = new Intent(mActivity, ActivityLogin.class);
					startActivity(login);
					mActivity.overridePendingTransition(R.anim.login_slidein ,R.anim.login_slideout);
				}else{
					CommonUtils.openActivity(mActivity, ActivityBaoxianList.class);
				}
				
			}
		});

		// The view is inflated unattached, as the fragment contract requires; the fragment manager
		// adds it to the container.
		return view;
	}
}
