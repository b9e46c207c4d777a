/*
 * The activity hosts three bottom-tab fragments (home, order list, mine) in one container. Each
 * fragment is added the first time its tab is used; after that, switching hides every created
 * fragment and shows the chosen one. A tab tap first resets all icons and labels, then highlights
 * the tapped tab, and logs a tracking event when its fragment is created or brought back from
 * hidden. On creation it also posts a version check, and can offer a download that saves the
 * package on a worker thread and then starts the installer on the UI thread. New intents either
 * switch to the order tab or open order-list screens, and leaving needs two back presses within
 * two seconds.
 */
package com.solvarex.tdx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.version.UpdateAndroidVersionRequest;
import com.solvarex.tdx.entity.version.UpdateAndroidVersionResponse;
import com.solvarex.tdx.exception.NoSdCardException;
import com.solvarex.tdx.thread.KThread;
import com.solvarex.tdx.thread.KThreadUtil;
import com.solvarex.tdx.ui.hotel.ActivityHotelOrderList;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.EventIdEum;
import com.solvarex.tdx.util.EventParamKeyEnum;
import com.solvarex.tdx.util.FileUtil;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ActivityGlobal extends BaseActivity {

    /**
     * The tab containers and the icons and labels below are looked up in onCreate, so initView and
     * restoreMenu must run only after that lookup.
     */
    private LinearLayout mHome, mMore, mMine;
    ImageView mHomeImage, mMineImage;
    private ImageView mMoreImage;
    TextView mTvHome, mTvMine;
    private TextView mTvMore;
    /**
     * Each fragment stays null until its tab is first shown, and showFragment hides only the ones
     * that are not null.
     */
    Fragment mFragmentHome, mFragmentMine;
    private Fragment mFragmentOrder;
    /**
     * Points at this activity so the anonymous listeners and runnables can use it as a Context.
     */
    FragmentActivity mActivity = this;
    /**
     * Holds the update dialog only while it is on screen; the dismiss listener resets it to null,
     * so a second check response cannot stack another dialog.
     */
    AlertDialog alertDialog;
    /**
     * Written by the download thread and then read by installApk on the UI thread, so it must be
     * set before the install runnable is posted.
     */
    File mFile;

    /**
     * Shows a non-cancelable horizontal progress dialog, runs getFileFromServer on a worker
     * thread, then posts installApk to the UI thread; IO and missing-storage failures are reported
     * with a toast instead of installing.
     */
    final void downLoadApk(final String url) {
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条
        dialog.setMessage("正在下载，请稍后...");
        dialog.setCancelable(false);
        dialog.show();

        KThread.threadExecute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The file is assigned before the install runnable is queued, so installApk
                    // reads the path of this download.
                    mFile = getFileFromServer(url, dialog);
                    KThreadUtil.runInUiThread(new Runnable() {

                        @Override
                        public void run() {
                            installApk();
                        }
                    }, false);

                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.show(mActivity, "文件下载失败");
                } catch (NoSdCardException e) {
                    e.printStackTrace();
                    ToastUtils.show(mActivity, e.getMessage());
                } finally {
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * 从服务器获取安装包
     *
     * @throws IOException
     * @throws NoSdCardException
     */
    static File getFileFromServer(String url, ProgressDialog pd) throws IOException, NoSdCardException {
        //获取到文件的大小
        URL downloadUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
        conn.setConnectTimeout(10 * 1000);
        // The progress bar is measured in bytes: for a 2,048,000-byte response the max is 2048000,
        // and after two full 1024-byte reads the progress is 2048.
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        // The target path comes from FileUtil; missing parent directories are created, and
        // FileOutputStream replaces any earlier file at that path.
        File file = new File(FileUtil.getApkFile());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        try {
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // Reads until end of stream (-1) and writes only the len bytes actually read, so a
            // short final chunk such as 300 bytes is not padded to 1024.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            fos.close();
            bis.close();
            is.close();
        }

        return file;
    }

    /**
     * Creates and shows the home fragment at startup, then wires the three tabs; it depends on the
     * views already found in onCreate.
     */
    private void initView() {
        if (mFragmentHome == null) {
            mFragmentHome = new FragmentHome();
            addFragment(mFragmentHome);
            showFragment(mFragmentHome);
        }


        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting every tab before highlighting this one leaves exactly one tab looking
                // selected.
                restoreMenu();
                mHomeImage.setImageResource(R.drawable.xuanzhongiconzhuye);
                mTvHome.setTextColor(getResources().getColor(R.color.bg_color));
                // On the first tap the fragment is created, added, logged and shown; later taps
                // act only when it is hidden, so tapping the visible tab just recolors it.
                if (mFragmentHome == null) {
                    mFragmentHome = FragmentHome.newInstance(null);
                    addFragment(mFragmentHome);
                    HashMap<String, Object> eventParam = new HashMap<String, Object>();
                    eventParam.put(EventParamKeyEnum.TOPAGE.getKey(), FragmentHome.class.getSimpleName());
                    TDXAgent.onEvent(EventIdEum.HOMEPAGE.getEventId(), eventParam);
                    showFragment(mFragmentHome);
                } else if (mFragmentHome.isHidden()) {
                    HashMap<String, Object> eventParam = new HashMap<String, Object>();
                    eventParam.put(EventParamKeyEnum.TOPAGE.getKey(), FragmentHome.class.getSimpleName());
                    TDXAgent.onEvent(EventIdEum.HOMEPAGE.getEventId(), eventParam);
                    showFragment(mFragmentHome);
                    // The cast holds because every assignment to mFragmentHome in this class is a
                    // FragmentHome; user info is refreshed each time home comes back into view.
                    FragmentHome fragmentHome = (FragmentHome) mFragmentHome;
                    fragmentHome.updateUserInfo();
                }
            }
        });

        // Delegates to toMoreMenu so that onNewIntent can switch to the order tab through the same
        // code.
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMoreMenu();
            }
        });

        mMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreMenu();
                mMineImage.setImageResource(R.drawable.xuanzhongliebiaowode);
                mTvMine.setTextColor(getResources().getColor(R.color.bg_color));
                // Same lazy create-or-unhide pattern as the home tab, without a refresh call.
                if (mFragmentMine == null) {
                    mFragmentMine = FragmentMine.newInstance(null);
                    addFragment(mFragmentMine);
                    HashMap<String, Object> eventParam = new HashMap<String, Object>();
                    eventParam.put(EventParamKeyEnum.TOPAGE.getKey(), FragmentMine.class.getSimpleName());
                    TDXAgent.onEvent(EventIdEum.MINE.getEventId(), eventParam);
                    showFragment(mFragmentMine);
                } else if (mFragmentMine.isHidden()) {
                    HashMap<String, Object> eventParam = new HashMap<String, Object>();
                    eventParam.put(EventParamKeyEnum.TOPAGE.getKey(), FragmentMine.class.getSimpleName());
                    TDXAgent.onEvent(EventIdEum.MINE.getEventId(), eventParam);
                    showFragment(mFragmentMine);
                }
            }
        });
    }

    /**
     * Opens the downloaded file with ACTION_VIEW and the Android package MIME type; the NEW_TASK
     * flag lets the installer start as a separate task.
     */
    final void installApk() {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }

    /**
     * Serializes the app's request meta info and a request holding the current app version, then
     * POSTs them as one JSON body; the reply is handled in the callback below.
     */
    private void loadVersionUpdate() {
        String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
        UpdateAndroidVersionRequest updateAndroidVersionRequest = new UpdateAndroidVersionRequest();
        updateAndroidVersionRequest.setVersion(CommonUtils.GetVersion(mActivity));
        String versionRequestJson = gson.toJson(updateAndroidVersionRequest);

        // The body is built by concatenation into the shape
        // {"requestMetaInfo":<meta>,"UpdateAndroidVersionRequest":<request>}, so both parts must
        // already be valid JSON.
        String json = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"UpdateAndroidVersionRequest\":"
                + versionRequestJson + "}";
        Log.e("版本号", json);

        RequestParams params = new RequestParams();
        try {
            // The body is encoded as UTF-8; an unsupported-encoding error is caught at the end of
            // the method and no request is sent.
            params.setBodyEntity(new StringEntity(json, "utf-8"));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.travel-service.example/tops-openapi/service/flight/basic",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject successJson = new JSONObject(responseInfo.result);
                                // If the reply lacks this key, get throws, the catch below
                                // swallows it, and no dialog appears.
                                String responseJson = successJson.get("UpdateAndroidVersionResponse").toString();
                                final UpdateAndroidVersionResponse updateAndroidVersionResponse = gson.fromJson(responseJson, UpdateAndroidVersionResponse.class);
                                // A dialog is built only when the status differs from the
                                // no-update literal and no update dialog is already showing.
                                if (!StringUtils.isEquals(updateAndroidVersionResponse.getUpdateVersionStatus(), "无须更新") && alertDialog == null) {
                                    alertDialog = new AlertDialog.Builder(mActivity)
                                            .setMessage("有新的版本，是否更新？")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    downLoadApk(updateAndroidVersionResponse.getDownloadUrl());
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancel closes the activity only when the status
                                                    // equals the forced-update literal; for any other
                                                    // status it simply closes the dialog.
                                                    if (StringUtils.isEquals(updateAndroidVersionResponse.getUpdateVersionStatus(), "强制更新")) {
                                                        finish();
                                                    }
                                                }
                                            })
                                            .create();
                                    // Blocks dismissal by touching outside the dialog; the buttons
                                    // remain the ways out.
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Clearing the field lets a later version check show a
                                            // new dialog.
                                            alertDialog = null;
                                        }
                                    });
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed request is ignored: nothing is shown and nothing is retried.
                        @Override
                        public void onFailure(HttpException e, String s) {

                        }

                        @Override
                        public void onDoInBackground(ResponseInfo<String> responseInfo) {

                        }
                    }
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts all three tabs into the unselected icon and color; callers then highlight the one they
     * select.
     */
    final void restoreMenu() {

        mHomeImage.setImageResource(R.drawable.weixuanzhongzhuye);
        mMoreImage.setImageResource(R.drawable.weixuanzhongliebiao);
        mMineImage.setImageResource(R.drawable.weixuanzhongwode);
        mTvHome.setTextColor(getResources().getColor(R.color.selector_menu_color));
        mTvMore.setTextColor(getResources().getColor(R.color.selector_menu_color));
        mTvMine.setTextColor(getResources().getColor(R.color.selector_menu_color));
    }

    /**
     * Selects the order tab and creates, logs and shows its fragment on first use, or logs and
     * shows it again when it is hidden.
     */
    final void toMoreMenu() {
        restoreMenu();
        mMoreImage.setImageResource(R.drawable.xuanzhongliebiaotab);
        mTvMore.setTextColor(getResources().getColor(R.color.bg_color));
        if (mFragmentOrder == null) {
            mFragmentOrder = FragmentOrder.newInstance(null);
            addFragment(mFragmentOrder);
            HashMap<String, Object> eventParam = new HashMap<String, Object>();
            eventParam.put(EventParamKeyEnum.TOPAGE.getKey(), FragmentOrder.class.getSimpleName());
            TDXAgent.onEvent(EventIdEum.ORDER.getEventId(), eventParam);
            showFragment(mFragmentOrder);
        } else if (mFragmentOrder.isHidden()) {
            HashMap<String, Object> eventParam = new HashMap<String, Object>();
            eventParam.put(EventParamKeyEnum.TOPAGE.getKey(), FragmentOrder.class.getSimpleName());
            TDXAgent.onEvent(EventIdEum.ORDER.getEventId(), eventParam);
            showFragment(mFragmentOrder);
        }
    }

    /**
     * Adds the fragment to the shared container; it is added visible, so callers follow with
     * showFragment to hide the others.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.realtabcontent, fragment);
        transaction.commit();
    }

    /**
     * Window for the second back press in milliseconds; touchTime holds the time of the last
     * warning press and starts at 0, so the first press always warns.
     */
    long waitTime = 2000;
    long touchTime = 0;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a warning press at 10000 stores 10000, and a press at 11500 (1500 < 2000)
        // exits, while a press at 12500 (2500) warns again and restarts the window.
        if ((currentTime - touchTime) >= waitTime) {
            ToastUtils.show(this, "再按一次退出天地行");
            touchTime = currentTime;
        } else {
            defaultFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global);
        // xUtils logging is configured before injection, with a custom tag prefix and info-level
        // logs turned off.
        LogUtils.customTagPrefix = "xUtilsSample";
        LogUtils.allowI = false;
        ViewUtils.inject(this);
        // The views are found before initView, which attaches listeners and sets icons on these
        // same references.
        mHome = (LinearLayout) findViewById(R.id.ly_home);
        mMore = (LinearLayout) findViewById(R.id.ly_more);
        mMine = (LinearLayout) findViewById(R.id.ly_mine);
        mHomeImage = (ImageView) findViewById(R.id.iv_home);
        mMoreImage = (ImageView) findViewById(R.id.iv_more);
        mMineImage = (ImageView) findViewById(R.id.iv_mine);
        mTvHome = (TextView) findViewById(R.id.tv_home);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMine = (TextView) findViewById(R.id.tv_mine);

        initView();
        // The version check starts only after the UI is built, because its response may show a
        // dialog over it.
        loadVersionUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean GuoneiDetailCallback = intent.getBooleanExtra("GuoneiDetailCallback", false);
        boolean GuojiDetailCallback = intent.getBooleanExtra("GuojiDetailCallback", false);
        boolean HotelDetailCallback = intent.getBooleanExtra("HotelDetailCallback", false);
        boolean BaoxianDetailCallback = intent.getBooleanExtra("BaoxianDetailCallback", false);
        boolean toMoreMenu = intent.getBooleanExtra("toMoreMenu", false);
        boolean GuojiLocationSelect = intent.getBooleanExtra("GuojiLocationSelect", false);

        // The order-tab flag takes precedence; otherwise each flag that is true opens its own
        // screen, so one intent with several flags opens several activities in turn.
        if (toMoreMenu) {
            toMoreMenu();
        } else {
            if (GuoneiDetailCallback) {
                CommonUtils.openActivity(mActivity, ActivityGuoneiOrderList.class);
            }
            if (GuojiDetailCallback) {
                CommonUtils.openActivity(mActivity, ActivityGuojiOrderList.class);
            }
            if (HotelDetailCallback) {
                CommonUtils.openActivity(mActivity, ActivityHotelOrderList.class);
            }
            if (BaoxianDetailCallback) {
                CommonUtils.openActivity(mActivity, ActivityBaoxianList.class);
            }
            if(GuojiLocationSelect){
                CommonUtils.openActivity(mActivity, ActivityGuojiLocationSelect.class);
            }
        }
    }

    /**
     * Hides every fragment created so far and shows the target in one transaction, so only the
     * target stays visible.
     */
    public void showFragment(Fragment showFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragmentHome != null)
            transaction.hide(mFragmentHome);
        if (mFragmentOrder != null)
            transaction.hide(mFragmentOrder);
        if (mFragmentMine != null)
            transaction.hide(mFragmentMine);

        transaction.show(showFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // that change may then be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

}
