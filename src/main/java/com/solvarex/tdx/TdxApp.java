/*
 * Application class that publishes itself as a static singleton in onCreate, then sets up the
 * image loader, persistence, JPush and the TDXAgent server host. It reads the stored login through
 * AppPersistenceAPI and builds MD5-signed request metadata from it. Empty stored credentials fall
 * back to the defaults taken from Urls. BaseActivity reads pageBlackList to skip page analytics.
 */
package com.solvarex.tdx;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tdx.ums.common.SPUtils;
import com.solvarex.tdx.entity.RequestMetaInfo;
import com.solvarex.tdx.entity.UserLoginResponse;
import com.solvarex.tdx.finals.Urls;
import com.solvarex.tdx.ui.ActivityBaoxianDetail;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.ActivityGuojiOrderDetail;
import com.solvarex.tdx.ui.ActivityGuoneiOrderDetail;
import com.solvarex.tdx.ui.ActivityUserService;
import com.solvarex.tdx.ui.home.TabFragment;
import com.solvarex.tdx.ui.hotel.ActivityHotelOrderDetail;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TdxApp extends Application {
	/**
	 * Null until onCreate runs, so getInstance must not be relied on before the application is
	 * created.
	 */
	private static TdxApp mInstance;
	private AppPersistenceAPI mAppPersistence;
	private RequestMetaInfo mRequestMetaInfo;
	private String mCommonRequest;
	/**
	 * Follows the build type: false in a release build.
	 */
	public static final boolean DEVELOPER_MODE = BuildConfig.DEBUG;
	
	// 未登录信息时使用的默认值
	public static final String apiUserName = Urls.apiUserName;
	/**
	 * Fallback returned by getLoginUsername when the stored user name is empty.
	 */
	public static final String loginName = Urls.loginName;
	/**
	 * Fallback sign code used when the stored one is empty.
	 */
	public static final String apiSignCode = Urls.apiSignCode;

	/**
	 * 获取应用实例
	 * @return
	 */
	public static TdxApp getInstance() {
		return mInstance;
	}
	
	
	/**
	 * 添加到黑名单的页面ID，将不会被统计
	 */
	public static final List<String> pageBlackList = new ArrayList<String>();
	static {
		// 添加到黑名单的页面
		pageBlackList.add(ActivityUserService.class.getSimpleName());
		pageBlackList.add(ActivityBaoxianDetail.class.getSimpleName());
		pageBlackList.add(ActivityHotelOrderDetail.class.getSimpleName());
		pageBlackList.add(ActivityGuojiOrderDetail.class.getSimpleName());
		pageBlackList.add(ActivityGuoneiOrderDetail.class.getSimpleName());
		pageBlackList.add(ActivityGlobal.class.getSimpleName()); // banner展示，常接h5页
		// Entries are simple class names, matched against getClass().getSimpleName().
		pageBlackList.add(TabFragment.class.getSimpleName());
	}
	
	@TargetApi(9)
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any initialization so that code run during setup can already reach
		// getInstance.
		mInstance = this;

		initImageLoader(getApplicationContext());
		initialize();
		SPUtils.updateHost(getApplicationContext(), "http://192.168.161.85:8380/prism_server/");
	}

	

	/**
	 * 初始化持久化存储及推送
	 */
	private void initialize() {
		mAppPersistence = new AppPersistenceAPI(this);
		 // Turns off JPush debug logging before init.
		 JPushInterface.setDebugMode(false);
		 JPushInterface.init(this);
	}

	/**
	 * 初始化图片加载库
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Three loader threads, 52428800 bytes (50 × 1024 × 1024) of disk cache, and LIFO order so
		// the most recently requested images load first. Only one size per image is kept in
		// memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)// 设置3条线程池
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(52428800) // 50M本地缓存
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * 生成带签名的请求元信息
	 * 
	 * @return RequestMetaInfo
	 */
	public RequestMetaInfo getRequestMetaInfo() {

		UserLoginResponse userInfo = getUserLoginResponse();
		String apiuserName, timeStamp;
		String signCode;
		// A stored value is used when non-empty, otherwise the static default.
		apiuserName = StringUtils.isEmpty(userInfo.getApiUserName()) ? apiUserName
				: userInfo.getApiUserName();
		signCode = StringUtils.isEmpty(userInfo.getApiSignCode()) ? apiSignCode
				: userInfo.getApiSignCode();
		if (userInfo != null) {
			// Seconds since the epoch, as a decimal string.
			timeStamp = System.currentTimeMillis() / 1000 + "";

			String apiName = "tzOpenapi", timeStr = "timeStamp", code = "signCode", user = "userName";

			// Example: signCode "S", timeStamp "100" and user "U" give
			// "tzOpenapisignCodeStimeStamp100userNameUtzOpenapi", whose MD5 becomes the signature.
			String realStr = apiName + code + signCode + timeStr
					+ timeStamp + user + apiuserName + apiName;

			// The same timestamp is sent both as is and with "_bycapp_android" appended.
			mRequestMetaInfo = new RequestMetaInfo(apiuserName,
					CommonUtils.getMD5(realStr), timeStamp, timeStamp
							+ "_bycapp_android", null, "JSON");
		}

		return mRequestMetaInfo;
	}

	public String getLoginUsername() {
		UserLoginResponse user = getUserLoginResponse();
		String userName = user.getUserName();
		// An empty stored name falls back to loginName.
		userName = StringUtils.isEmpty(userName) ? loginName : userName;
		return userName;
	}

	public String getApiUsername() {
		UserLoginResponse user = getUserLoginResponse();
		String userName = user.getApiUserName();
		// An empty stored API name falls back to apiUserName.
		userName = StringUtils.isEmpty(userName) ? apiUserName : userName;
		return userName;
	}

	/**
	 * 清理持久化数据
	 */
	public void clearPersist() {
		mAppPersistence.clearPersist();
	}

	/************************* Usr ****************************/
	public UserLoginResponse getUserLoginResponse() {
		// Each call reads through AppPersistenceAPI, so it reflects the last
		// saveUserLoginResponse.
		return mAppPersistence.getUserLoginResponse();
	}

	public void saveUserLoginResponse(UserLoginResponse user) {
		mAppPersistence.setUserLoginResponse(user);
	}
}
