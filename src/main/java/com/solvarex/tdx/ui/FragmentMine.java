/*
 * Builds the account tab. onCreateView binds the header, the logout control and five menu rows,
 * then calls loadUserInfo, which switches the screen between a signed-out prompt and the user's
 * details. onResume repeats that refresh. Sign-out goes from a confirmation dialog through
 * LogoutConfirmListener into loadLogout, which posts a JSON request and, on a SUCCESS reply,
 * clears local state and redraws through loadUserInfo. Every method writes to the shared view
 * fields, so loadUserInfo must not run before onCreateView has bound them.
 */
package com.solvarex.tdx.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.AppUserInfoResponse;
import com.solvarex.tdx.entity.android.JPushAndroidLogOutRequest;
import com.solvarex.tdx.entity.android.JPushAndroidLogOutResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.PreferencesUtils;
import com.solvarex.tdx.util.StringUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

public class FragmentMine extends BaseContainerFragment implements OnClickListener {
	private View mUserInfoStub;

	private TextView mTvUserName;
	private TextView mTvCustomerType;
	private TextView mTvLogin;
	private TextView mTvCompanyRen;

	private ImageView mImgCustomerType;

	private TextView mTvUnlogin;
	private LinearLayout mLogout;
	private LinearLayout mLayoutInfo;
	private RelativeLayout mLayoutGonggao;
	private RelativeLayout mLayoutXiaoxi;
	private RelativeLayout mLayoutWallet;
	private RelativeLayout mLayoutFuwu;
	private RelativeLayout mLayoutYijian;

	int mImage[] = { R.drawable.sfdsdsd, R.drawable.xiaodddxi, R.drawable.qianbao, R.drawable.xiaoxi2, R.drawable.yijianfankui };
	private String[] mText = { "公告", "消息中心", "电子钱包", "服务中心", "意见反馈" };
	private AppUserInfoResponse appUserInfoResponse;
	
	/**
	 * Posts the logout request for the current login username as a UTF-8 JSON body. Local sign-out
	 * happens only inside the success callback, after the server has answered.
	 */
	final void loadLogout() {
		JPushAndroidLogOutRequest mJPushAndroidLogOutRequest = new JPushAndroidLogOutRequest(TdxApp.getInstance()
				.getLoginUsername());
		String requestMetaInfoStr = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());

		// The envelope is joined by hand from two Gson strings, so these key names are exactly
		// what the server receives: meta {…} and request {…} become
		// {"requestMetaInfo":{…},"JPushAndroidLogOutRequest":{…}}.
		String requestStr = "{\"requestMetaInfo\":" + requestMetaInfoStr + "," + "\"JPushAndroidLogOutRequest\":"
				+ gson.toJson(mJPushAndroidLogOutRequest) + "}";
		Log.e("request: ", requestStr);

		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(requestStr, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://ssl.service.example/tops-openapi/service/flight/basic", params, new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					// The result must sit under the JPushAndroidLogOutResponse key. A missing key
					// or a malformed body raises JSONException, which is only printed, so the user
					// stays signed in and the screen stays unchanged.
					String response = new JSONObject(responseInfo.result).get("JPushAndroidLogOutResponse").toString();
					// Only an exact SUCCESS result signs out locally; any other result is silently
					// ignored.
					if (StringUtils.isEquals("SUCCESS", gson.fromJson(response, JPushAndroidLogOutResponse.class).getResult())) {
						// Stops push, sets isAutoLogin to false and clears persisted state before
						// redrawing, so loadUserInfo reads the state that clearPersist leaves
						// behind.
						JPushInterface.stopPush(mActivity);
						PreferencesUtils.putBoolean(mActivity, "isAutoLogin", false);
						TdxApp.getInstance().clearPersist();
						loadUserInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * Redraws the header from app-wide login state and reports the static TdxApp.apiUserName to
	 * TDXAgent on every call. getUserLoginResponse() is dereferenced unchecked, so it must be
	 * non-null here.
	 */
	final void loadUserInfo(){
		TDXAgent.updateUsername(mActivity, TdxApp.apiUserName);
		appUserInfoResponse = TdxApp.getInstance().getUserLoginResponse().getAppUserInfoResponse();
		// Shows the signed-out view when no user info exists, or when the instance's API username
		// equals the static TdxApp.apiUserName. The same equality test gates login in the other
		// handlers. Neither branch touches mLayoutFuwu or mLayoutYijian.
		if (appUserInfoResponse == null
				|| StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
			mTvCustomerType.setText("");
			mLayoutGonggao.setVisibility(View.GONE);
			mLayoutXiaoxi.setVisibility(View.GONE);
			mLayoutWallet.setVisibility(View.GONE);
			mLogout.setVisibility(View.GONE);
			mTvUnlogin.setVisibility(View.VISIBLE);
			mLayoutInfo.setVisibility(View.GONE);
			mImgCustomerType.setImageResource(R.drawable.qingdenglu);
		} else {
			mLayoutGonggao.setVisibility(View.VISIBLE);
			mLayoutXiaoxi.setVisibility(View.VISIBLE);
			mLayoutWallet.setVisibility(View.VISIBLE);
			mLogout.setVisibility(View.VISIBLE);
			mTvUnlogin.setVisibility(View.GONE);
			mLayoutInfo.setVisibility(View.VISIBLE);

			mTvUserName.setText(appUserInfoResponse.getContactUserName());
			mTvLogin.setText(TdxApp.getInstance().getLoginUsername());
			String type = appUserInfoResponse.getCustomerType();
			mTvCustomerType.setText(type);
			// Only these two customer types set the icon and the line under the name: the first
			// shows the company name, the second the contact email. Any other type keeps whatever
			// an earlier call left there.
			if (StringUtils.isEquals("公司", type)) {
				mImgCustomerType.setImageResource(R.drawable.gongsiicon);
				mTvCompanyRen.setText(appUserInfoResponse.getCompanyName());
			} else if (StringUtils.isEquals("个人", type)) {
				mImgCustomerType.setImageResource(R.drawable.geernicon);
				mTvCompanyRen.setText(appUserInfoResponse.getContactUserEmail());
			}

			// Flips the icon from 0 to 180 degrees and back to 0 over 800 ms. Because onResume
			// calls this method, the flip replays each time the signed-in tab is resumed.
			ObjectAnimator.ofFloat(mImgCustomerType, "rotationY", 0, 180f, 0f).setDuration(800).start();

		}
	}

	public static FragmentMine newInstance(Bundle args) {
		return new FragmentMine();
	}

	/**
	 * One handler serves all five menu rows; any other view ID falls through. Three of these rows
	 * are hidden while signed out, so only the last two can be tapped then.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_gonggao:
			CommonUtils.openActivity(mActivity, ActivityNoticeList.class);
			break;
		case R.id.layout_xiaoxi:
			CommonUtils.openActivity(mActivity, ActivityMessageList.class);
			break;
		case R.id.layout_wallet:
			CommonUtils.openActivity(mActivity, ActivityAccount.class);
			break;
		case R.id.layout_fuwu:
			CommonUtils.openActivity(mActivity, ActivityUserService.class);
			break;
		case R.id.layout_yijian:
			CommonUtils.openActivity(mActivity, ActivityFeedback.class);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_mine, container, false);

		// 用户信息区域
		mUserInfoStub = view.findViewById(R.id.userinfo_stub);
		mUserInfoStub.setVisibility(View.VISIBLE);

		mTvCustomerType = (TextView) view.findViewById(R.id.tvCustomerType);
		mImgCustomerType = (ImageView) view.findViewById(R.id.imgCustomerType);
		// Opens login only when signed out; a tap while signed in does nothing.
		mImgCustomerType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
					Intent login = new Intent(mActivity, ActivityLogin.class);
					startActivity(login);
					mActivity.overridePendingTransition(R.anim.login_slidein, R.anim.login_slideout);
				}
			}
		});
		mLogout = (LinearLayout) view.findViewById(R.id.logout);
		mLogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The positive button hands off to LogoutConfirmListener and then to loadLogout;
				// the negative button just cancels the dialog.
				new AlertDialog.Builder(mActivity).setTitle("示例应用").setMessage("确定注销？")
						.setPositiveButton("确定", new LogoutConfirmListener(FragmentMine.this))
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override  
							public void onClick(DialogInterface dialog, int which){
								dialog.cancel(); 
							}
						}).show();
			}
		});

		mLayoutInfo = (LinearLayout) view.findViewById(R.id.layout_info);
		mTvUnlogin = (TextView) view.findViewById(R.id.tv_unlogin);
		// This prompt is visible only when signed out, so it opens login without checking state.
		mTvUnlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent login = new Intent(mActivity, ActivityLogin.class);
				startActivity(login);
				mActivity.overridePendingTransition(R.anim.login_slidein, R.anim.login_slideout);
			}
		});
		mTvUserName = (TextView) view.findViewById(R.id.tvUserName);
		mTvLogin = (TextView) view.findViewById(R.id.tvLogin);
		mTvCompanyRen = (TextView) view.findViewById(R.id.tvCompanyRen);

		mLayoutGonggao = (RelativeLayout) view.findViewById(R.id.layout_gonggao);
		mLayoutXiaoxi = (RelativeLayout) view.findViewById(R.id.layout_xiaoxi);
		mLayoutWallet = (RelativeLayout) view.findViewById(R.id.layout_wallet);
		mLayoutFuwu = (RelativeLayout) view.findViewById(R.id.layout_fuwu);
		mLayoutYijian = (RelativeLayout) view.findViewById(R.id.layout_yijian);

		mLayoutGonggao.setOnClickListener(this);
		mLayoutXiaoxi.setOnClickListener(this);
		mLayoutWallet.setOnClickListener(this);
		mLayoutFuwu.setOnClickListener(this);
		mLayoutYijian.setOnClickListener(this);

		// Must come after every findViewById above, because loadUserInfo writes to all of these
		// fields.
		loadUserInfo();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume, for example after returning from ActivityLogin.
		loadUserInfo();
	}
}
