/*
 * The home page fragment. It shows a greeting for the current user and turns four views into
 * shortcuts to the domestic flight, international flight, hotel and insurance booking screens. The
 * greeting is built once in onCreateView and again whenever a user-info event reaches
 * onEventMainThread. Both paths go through updateUserInfo, which reads the login state from
 * TdxApp.
 */
package com.solvarex.tdx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.AppUserInfoResponse;
import com.solvarex.tdx.ui.hotel.ActivityHotelOrder;
import com.solvarex.tdx.util.StringUtils;

/**
 * 首页：显示当前用户（游客或已登录用户），并进入各预订入口。
 */
public class FragmentHome extends BaseContainerFragment {
	/**
	 * Set in onCreateView. It stays null until then, which is why updateUserInfo checks it.
	 */
	private TextView mTvUser;

	/**
	 * The bundle is ignored, and no arguments are set on the new fragment.
	 */
	public static FragmentHome newInstance(Bundle args) {
		return new FragmentHome();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		mTvUser = (TextView) view.findViewById(R.id.tv_home_user);
		updateUserInfo();
		entry(view, R.id.tv_home_guonei, ActivityLocationSelect.class);
		entry(view, R.id.tv_home_guoji, ActivityGuojiLocationSelect.class);
		entry(view, R.id.tv_home_hotel, ActivityHotelOrder.class);
		entry(view, R.id.tv_home_baoxian, ActivityBaoxianChooseList.class);
		return view;
	}

	/** 预订入口：点击打开对应的预订页面 */
	private void entry(View view, int id, final Class<?> screen) {
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), screen));
			}
		});
	}

	/**
	 * 登录后由 ActivityLogin 发出用户信息
	 */
	public void onEventMainThread(AppUserInfoResponse userInfo) {
		updateUserInfo();
	}

	public void updateUserInfo() {
		// An event can arrive before the view exists. In that case nothing is updated, and
		// onCreateView fills in the greeting later.
		if (mTvUser == null) {
			return;
		}
		AppUserInfoResponse userInfo = TdxApp.getInstance().getUserLoginResponse().getAppUserInfoResponse();
		// The user counts as a guest when there is no user info, or when the app-wide constant
		// TdxApp.apiUserName equals the instance's current API username. Otherwise the contact
		// name and customer type are shown.
		if (userInfo == null || StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
			mTvUser.setText("您好，游客（请登录）");
		} else {
			mTvUser.setText("您好，" + userInfo.getContactUserName() + "（" + userInfo.getCustomerType() + "）");
		}
	}
}
