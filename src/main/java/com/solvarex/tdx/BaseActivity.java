/*
 * Base activity that the app's screens extend, bundling lifecycle wiring with UI helpers. onCreate
 * registers with EventBus, starts TDXAgent analytics for pages not in TdxApp.pageBlackList, and
 * builds the shared Gson and image display options. onPause and onResume forward to TDXAgent,
 * Umeng and JPush, and onDestroy unregisters from the bus and dismisses the last dialog. Every
 * dialog helper stores what it shows in mAlertDialog so that teardown can close it. The error
 * handlers post their toasts through runOnUiThread, so background threads may call them.
 */
package com.solvarex.tdx;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tdx.ums.TDXAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BaseActivity extends FragmentActivity {
	/**
	 * Holds only the most recently shown dialog; each show helper overwrites it, so onDestroy can
	 * dismiss just that one.
	 */
	public AlertDialog mAlertDialog;
	/**
	 * Built in onCreate, so it is null until super.onCreate has run in a subclass.
	 */
	public DisplayImageOptions options;
	/**
	 * Leaves static fields out of serialization; getMetaInfo relies on it.
	 */
	public Gson gson;

	// 设置文字颜色及顶部图标
	private void setTextTopDrawable(TextView textView, int textColor, int drawTop) {
		textView.setTextColor(this.getResources().getColor(textColor));
		textView.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources()
				.getDrawable(drawTop), null, null);
	}

	/**
	 * Each index argument picks element 0 (normal) or 1 (selected) of the pairs below, so it must
	 * be 0 or 1 or the array access throws. Example: idPrice=1 keeps typeDesc's current text but
	 * tints it blue_select with the sort_click icon.
	 */
	public void resetMenuStyle(int idType, int idPrice, int idZhuanXian,
			int idShauxuan, TextView typeDesc, TextView zhuanxianDesc,
			TextView shauxuanDesc) {
		int[] textColor = { R.color.name_bg, R.color.blue_select };
		int[] priceDraw = { R.drawable.sort, R.drawable.sort_click };
		int[] zhuanxianDraw = { R.drawable.fly, R.drawable.fly_click };
		int[] shauxuanDraw = { R.drawable.filter, R.drawable.filter_clic };
		int[] timeDraw = { R.drawable.time, R.drawable.time_click };

		// idType 1 gives zhuanxianDesc the fly icons and the direct-flight label; any other value
		// gives it the time icons and the early-to-late label.
		if (idType == 1) {
			setTextTopDrawable(zhuanxianDesc, textColor[idZhuanXian],
					zhuanxianDraw[idZhuanXian]);
			zhuanxianDesc.setText("直飞优先");
		} else {
			setTextTopDrawable(zhuanxianDesc, textColor[idZhuanXian],
					timeDraw[idZhuanXian]);
			zhuanxianDesc.setText("从早到晚");
		}
		// The label is reset only when price is deselected; a selected state keeps whatever text
		// the caller set.
		if (idPrice == 0) {
			typeDesc.setText("价格排序");
		}
		setTextTopDrawable(typeDesc, textColor[idPrice], priceDraw[idPrice]);
		setTextTopDrawable(shauxuanDesc, textColor[idShauxuan],
				shauxuanDraw[idShauxuan]);

	}

	/**
	 * Changes the whole window's opacity, e.g. 0.5 dims it and 1 restores it.
	 */
	protected void shade(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	protected ProgressDialog showProgressDialog(int titleResId,
			String message, OnCancelListener listener) {
		return showProgressDialog(
				getResources().getString(titleResId), message, listener);
	}
	
	public boolean hasExtra(String extra) {
		if (getIntent() != null) {
			return getIntent().hasExtra(extra);
		} else {
			return false;
		}
	}

	/**
	 * The dialog is indeterminate and cancelable, so the back key cancels it and fires the
	 * listener.
	 */
	protected ProgressDialog showProgressDialog(String title, String message,
			OnCancelListener listener) {
		mAlertDialog = ProgressDialog.show(this, title, message, true, true);
		mAlertDialog.setOnCancelListener(listener);
		// The cast holds because mAlertDialog was just assigned the ProgressDialog.
		return (ProgressDialog) mAlertDialog;
	}
	
	public View getId(int id){
		return findViewById(id);
	}

	/**
	 * Passes no negative listener and no dismiss listener, so Cancel just closes the dialog.
	 */
	protected AlertDialog showAlertDialog(int title_resID, String message,
			OnClickListener positoveButtonClickListener) {
		return showAlertDialog(getResources().getString(title_resID),
				message, positoveButtonClickListener, null, null);
	}

	protected AlertDialog showAlertDialog(String title, String message) {
		mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).show();
		return mAlertDialog;
	}
	
	/**
	 * Uses the system OK and Cancel labels; the dismiss listener is attached after show, and only
	 * when non-null.
	 */
	public AlertDialog showAlertDialog(final String title, final String message,
			final OnClickListener positoveButtonClickListener, final OnClickListener negativeButotonClickListener,
			AlertDialog.OnDismissListener dismissListener) {
		final Builder builder = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message).setPositiveButton(android.R.string.ok, positoveButtonClickListener)
				.setNegativeButton(android.R.string.cancel, negativeButotonClickListener);
		mAlertDialog = builder.show();
		if(dismissListener != null) {
			mAlertDialog.setOnDismissListener(dismissListener);
		}
		return mAlertDialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pages are matched by simple class name, so classes with the same simple name in
		// different packages share one blacklist entry.
		if (!TdxApp.pageBlackList.contains(this.getClass().getSimpleName())) {
			TDXAgent.init(this, "TDX");
		}
		
		// Every subclass inherits onEventMainThread(Object), so it has a handler method that
		// EventBus can register.
		EventBus.getDefault().register(this); // 注册事件
	    MobclickAgent.updateOnlineConfig(this);
	    // 日志加密传输
	    MobclickAgent.enableEncrypt(true);
		
		gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha; images fade in
		// over 300 ms.
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(300)) // 显示图片时的动画
				.build();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        // Dismissing here keeps a still-showing dialog from outliving its window.
        if (mAlertDialog != null) {
        	mAlertDialog.dismiss();
        	mAlertDialog =  null;
        }
    }
	
	// 在主线程接收事件
	public void onEventMainThread(Object o) {}

	@Override
	protected void onPause() {
		super.onPause();
		// Must use the same blacklist test as onResume so that TDXAgent pause and resume calls
		// stay paired.
		if (!TdxApp.pageBlackList.contains(this.getClass().getSimpleName())) {
			TDXAgent.onPause();
		}
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String currentPage = this.getClass().getSimpleName();
		if (!TdxApp.pageBlackList.contains(currentPage)) {
			TDXAgent.onResume(this);
			TDXAgent.onPage(currentPage);
		}
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after finish so the slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.slidein2, R.anim.slideout2);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein2, R.anim.slideout2);
	}

	/**
	 * Calls FragmentActivity.finish directly, bypassing the override, so no slide animation is
	 * applied.
	 */
	public void defaultFinish() {
		super.finish();
	}

	

	/**
	 * Same flow as the five-argument variant, but with caller-supplied button labels.
	 */
	protected AlertDialog showAlertDialog(String title, String message,
			String positoveButtonLabel, String negativeButtonLabel,
			OnClickListener positoveButtonClickListener,
			OnClickListener negativeButotonClickListener,
			AlertDialog.OnDismissListener dismissListener) {
		final Builder builder = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message)
				.setPositiveButton(positoveButtonLabel, positoveButtonClickListener)
				.setNegativeButton(negativeButtonLabel, negativeButotonClickListener);
		mAlertDialog = builder.show();
		if(dismissListener != null) {
			mAlertDialog.setOnDismissListener(dismissListener);
		}
		return mAlertDialog;
	}

	public void showShortToast(int messageResID) {
		showShortToast(getString(messageResID));
	}

	public void showShortToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	public void showLongToast(final String message) {  
	    Toast.makeText(this, message, Toast.LENGTH_LONG).show();  
	}

	/**
	 * 通过 action 打开页面
	 * 
	 * @param pClass
	 * @param pBundle
	 */
	public void openActivity(String pClass, Bundle pBundle) {
		// The string becomes the intent action, so it must match an activity's intent-filter
		// action, not a class name; startActivity throws ActivityNotFoundException if nothing
		// matches.
		Intent intent = new Intent(pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public void openActivity(String pClass) {
		openActivity(pClass, null);
	}

	/**
	 * Serializes a freshly signed RequestMetaInfo on each call, so the timestamp and signature are
	 * current.
	 */
	public String getMetaInfo() {
		return gson.toJson(TdxApp.getInstance()
				.getRequestMetaInfo());
	}
	
	/**
	 * Returns null when the extra is absent.
	 */
	public String getIntentInfo(String key){
		return getIntent().getStringExtra(key);
	}
	
	/**
	 * Writes flag into the private mShowing field declared by the dialog's superclass; if the
	 * lookup fails, the stack trace is printed and the dialog is left unchanged.
	 */
	public void setAlertDialogIsClose(DialogInterface dialog, Boolean flag) {
		Field field;
		try {
			field = dialog.getClass().getSuperclass().getDeclaredField(
					"mShowing");
			field.setAccessible(true);
			field.set(dialog, flag);

		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	public void goneView(View view){
		view.setVisibility(View.GONE);
	}
	
	public void showView(View view){
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Counts calls for this activity instance and is never reset, so the third failure shows a
	 * toast ending in 3.
	 */
	int network_err_count = 0;

	public void handleNetworkError() {
			// Incremented on the caller's thread; the runnable reads it later on the UI thread, so
			// it may show a higher count.
			network_err_count++;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShortToast("网络错误" + network_err_count);
				}
			});
	}
	
	public void handleMalformError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showShortToast("返回报文格式错误");
			}
		});
	}
	
	public void handleFatalError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showShortToast("首页接口出错");
			}
		});
	}	
	
	public void handleOutmemoryError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showShortToast("程序内存不足");
			}
		});
	}
	
	  /**
	   * The cast is unchecked; a mismatched T only fails with ClassCastException where the caller
	   * assigns the result.
	   */
	  public <T>T getIntentSerializable(String key){
	    	return (T) getIntent().getSerializableExtra(key);
	    };
	    
	    public void hideKeyboard(View view) {
	    	// The view only supplies the window token, so any view attached to this window works.
	    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	    	imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	    }
}
