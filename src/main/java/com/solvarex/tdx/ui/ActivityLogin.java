/*
 * Signs a user in by posting the typed username and password as a JSON body. A reply without
 * errInfo is parsed, given the typed username and saved through TdxApp. Two follow-up requests
 * then go out together. One registers a push alias with the backend and, when the backend reports
 * SUCCESS, sets the same alias in JPush, whose result goes to ActivityLoginAliasCallback. The
 * other fetches the user's profile, attaches it to the saved login response, saves again and
 * closes the screen.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.AppUserInfoRequest;
import com.solvarex.tdx.entity.AppUserInfoResponse;
import com.solvarex.tdx.entity.UserLoginRequest;
import com.solvarex.tdx.entity.UserLoginResponse;
import com.solvarex.tdx.entity.alias.SetAliasRequest;
import com.solvarex.tdx.entity.alias.SetAliasResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.PreferencesUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends BaseActivity{
	
	private LinearLayout mLayoutBack;
	
	private TextView mTvFindPass;
	private TextView mTvRegister;
	
	private EditText mUsername;
	private EditText mPassword;
	private Button mLogin;
	/**自动登录默认选中*/
	ImageView autoLogin;
	/**
	 * Used as the Context inside the anonymous listeners and callbacks, where this would refer to
	 * the listener object.
	 */
	Activity mActivity = this;

	
	/**
	 * Starts true, so each onCreate writes true to the isAutoLogin preference before the user
	 * touches the toggle; each click then flips both this field and the preference.
	 */
	boolean isAutoLogin = true;
	/**
	 * Held from loginAction so the login callback and loadUserInfo use the name that was typed
	 * when the request was sent.
	 */
	String username;
	private String password;
	/**
	 * Set by the login callback and read again by the user-info callback, which adds the profile
	 * and saves it a second time; loadUserInfo is only called once this is non-null.
	 */
	UserLoginResponse loginResponse;
	
	private static final String TAG = "JPush";
	/**
	 * Passed to every JPush setAlias call; ActivityLoginAliasCallback reads it back through the
	 * activity to retry with the same callback.
	 */
	final TagAliasCallback mAliasCallback = new ActivityLoginAliasCallback(this);
	long waitTime = 2000;
	long touchTime = 0;
	
	
	private Bundle bundle;
	
	@Override
	public void onBackPressed() {
		 finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		mLayoutBack = (LinearLayout) findViewById(R.id.layout_back);
		mLayoutBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		mUsername = (EditText)findViewById(R.id.username);
		// Extras are optional; when present, the name string prefills the username field.
		bundle = getIntent().getExtras();
		if(bundle != null){
			mUsername.setText(bundle.getString("name"));
		}
		mPassword = (EditText)findViewById(R.id.password);
		mLogin = (Button)findViewById(R.id.login);
		
		autoLogin = (ImageView) findViewById(R.id.auto_login);
		/**是否自动登录默认为YES*/
		if(isAutoLogin){
			// The click handler calls getTag().toString(), so the tag must exist; isAutoLogin is
			// always true at this point, so it is always set here.
			autoLogin.setTag("T");
			PreferencesUtils.putBoolean(mActivity, "isAutoLogin", isAutoLogin);
		}
		autoLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any tag other than F counts as checked, so clicking a checked box unchecks it
				// and swaps the image; the preference is rewritten on every click.
				if(StringUtils.isEquals("F", autoLogin.getTag().toString())){
					autoLogin.setTag("T");
					autoLogin.setImageResource(R.drawable.xuanzhongkuang);
					isAutoLogin=true;
					PreferencesUtils.putBoolean(mActivity, "isAutoLogin", isAutoLogin);
				}else{
					autoLogin.setTag("F");
					autoLogin.setImageResource(R.drawable.weixuanzhongkuang);
					isAutoLogin=false;
					PreferencesUtils.putBoolean(mActivity, "isAutoLogin", isAutoLogin);
				}
				
			}
		});
	
		
		mTvFindPass = (TextView) findViewById(R.id.tv_findpass);
		mTvFindPass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openActivity(mActivity, ActivityFindPass.class);
			}
		});
		mTvRegister = (TextView) findViewById(R.id.tv_register);
		mTvRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openActivity(mActivity, ActivityRegister.class);
			}
		});
		
	
		//登陆
		mLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginAction();
			}
		});
		
	}
	/**
	 * 请求登陆接口
	 */
	final void loginAction(){
		username = mUsername.getText().toString();
		password = mPassword.getText().toString();
		UserLoginRequest request = new UserLoginRequest(username, "JSON", password);
		String json = gson.toJson(request);
		RequestParams params = new RequestParams();
		try {
			// UTF-8 is a charset every Java runtime must support, so this catch is not expected to
			// run; if it did, the request would go out without a body.
			StringEntity stringEntity = new StringEntity(json,"utf-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.booking.example/tops-openapi/login", params, new RequestCallBackWithLoading<String>(mActivity){
			
			@Override
			public void onFailure(HttpException e, String msg) {
				
				super.onFailure(e, msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				System.out.println("====>"+responseInfo.result.toString());
				// A plain substring test on the raw reply: any body containing errInfo is treated
				// as an error, its errInfo value is shown and the method returns before saving; a
				// body that is not a JSON object only prints the exception.
				if(responseInfo.result.contains("errInfo")){
					try {
						JSONObject jsonObj = new JSONObject(responseInfo.result);
						String errInfo = jsonObj.get("errInfo").toString();
						ToastUtils.show(mActivity, errInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}
				// Gson yields null for an empty body, in which case nothing is saved and neither
				// follow-up request is sent.
				loginResponse = gson.fromJson(responseInfo.result, UserLoginResponse.class);
				if(loginResponse != null){
					loginResponse.setUserName(username);
					TdxApp.getInstance().saveUserLoginResponse(loginResponse);
					// Both requests are sent at once without waiting for each other, so their
					// replies can arrive in either order; only the user-info reply closes the
					// screen.
					loadAlias();
					loadUserInfo();
				}
			}
		});
	}
	/**
	 * 得到用户信息用户信息查询服务
	 */
	final void loadUserInfo(){
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		
		AppUserInfoRequest request = new AppUserInfoRequest(username);
		String userInfoRequestJson = gson.toJson(request);
		// Both parts are already JSON from Gson, so plain concatenation gives one valid object of
		// the form {"requestMetaInfo":{...},"AppUserInfoRequest":{...}}.
		String appUserRequestJson = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"AppUserInfoRequest\":" + userInfoRequestJson +"}";
		RequestParams params = new RequestParams();
		try {
			StringEntity stringEntity = new StringEntity(appUserRequestJson,"utf-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.booking.example/tops-openapi/service/flight/domestic", params, new RequestCallBackWithLoading<String>(mActivity){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					TDXAgent.updateUsername(mActivity, TdxApp.getInstance().getApiUsername());
					
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					// JSONObject.get throws JSONException when the key is missing; the catch only
					// prints it, so nothing is saved and the screen stays open.
					String appUserinfoJSONstring = jsonObj.get("AppUserInfoResponse").toString();
					AppUserInfoResponse appUserInfoResponse = gson.fromJson(appUserinfoJSONstring, AppUserInfoResponse.class);
					if(appUserInfoResponse!=null){
						// The profile is attached to the response saved by the login callback and
						// saved again; the keyboard is hidden and the profile posted on EventBus
						// before the activity finishes.
						loginResponse.setAppUserInfoResponse(appUserInfoResponse);
						TdxApp.getInstance().saveUserLoginResponse(loginResponse);
						CommonUtils.closeSoftInput(mActivity);
						EventBus.getDefault().post(appUserInfoResponse);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 极光推送代码
	 */
	final void loadAlias(){
		String requestMetaInfoString = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		// Both constructor arguments are the login username read from TdxApp, not the typed
		// username field.
		SetAliasRequest request  = new SetAliasRequest(TdxApp.getInstance().getLoginUsername(),TdxApp.getInstance().getLoginUsername());
		String aliasRequest = "{\"requestMetaInfo\":" + requestMetaInfoString + ",\"SetAliasRequest\":" + gson.toJson(request) +"}";
		Log.e("请求：", aliasRequest);
		RequestParams params = new RequestParams();
		try {
			StringEntity stringEntity = new StringEntity(aliasRequest,"utf-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.booking.example/tops-openapi/service/flight/basic", params, new RequestCallBackWithLoading<String>(mActivity){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					String setAliasJSONString = jsonObj.get("SetAliasResponse").toString();
					SetAliasResponse aliasResponse = gson.fromJson(setAliasJSONString, SetAliasResponse.class);
					// aliasResponse is null if the nested JSON is null; the alias is then not set.
					if(aliasResponse != null && StringUtils.isEquals("SUCCESS", aliasResponse.getSetAliasStatus())){
						if(JPushInterface.isPushStopped(getApplicationContext())){
							JPushInterface.resumePush(getApplicationContext());
						}
						// Reached only when the backend reported SUCCESS, so any other status
						// leaves the JPush alias unchanged; the outcome arrives in mAliasCallback.
						JPushInterface.setAlias(getApplicationContext(),TdxApp.getInstance().getLoginUsername(), mAliasCallback);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
}
