/*
 * Shows the app version on a splash screen. After 2000 ms it opens ActivityGlobal if the guide was
 * completed, or GuideActivity otherwise, then closes itself. Pause and resume are passed on to
 * JPush.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.PreferencesUtils;

public class SplashActivity extends BaseActivity {

	private TextView mVersion;
	Activity mActivity = this;

	/**
	 * Starts clazz with a fade in place of the default transition. The override must follow
	 * startActivity to apply to that launch.
	 */
	public static void enterApp(Activity activity, Class<?> clazz) {
		activity.startActivity(new Intent(activity, clazz));
		activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		TDXAgent.reset(mActivity);

		mVersion = (TextView) findViewById(R.id.version);
		mVersion.setText(CommonUtils.GetVersion(mActivity));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// GuideActivity stores true under "isGuide" when its final popup image is tapped,
				// so the guide keeps showing until then.
				if (PreferencesUtils.getBoolean(mActivity, "isGuide")) {
					enterApp(SplashActivity.this, ActivityGlobal.class);
				} else {
					enterApp(SplashActivity.this, GuideActivity.class);
				}
				defaultFinish();
			}
		}, 2000);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		JPushInterface.onResume(getApplicationContext());
	}
}
