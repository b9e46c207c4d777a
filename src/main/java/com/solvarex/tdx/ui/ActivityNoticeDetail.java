/*
 * Shows one announcement passed in by intent and lets the user download its attachments. onCreate
 * fills the title, type, time and HTML body from the AnnounceItem extra and adds one clickable row
 * per attachment. A click on a row calls downLoadFile, which shows a progress dialog and hands
 * getFileFromServer to KThread.threadExecute. getFileFromServer resolves the target under
 * getRootPath and streams the HTTP body into it while updating the dialog. The caller then opens
 * the saved file with a matching viewer and finishes this activity.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.notice.AnnounceItem;
import com.solvarex.tdx.entity.notice.Attach;
import com.solvarex.tdx.exception.NoSdCardException;
import com.solvarex.tdx.thread.KThread;
import com.solvarex.tdx.util.FileUtil;
import com.solvarex.tdx.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ActivityNoticeDetail extends BaseActivity {

	private ImageView mBack;

	private TextView mTv_title;
	private TextView mTv_type;
	private TextView mTv_time;
	private WebView mWebView;
	private LinearLayout attachContainer;

	/**
	 * Attachments of the shown item; when null or empty, no attachment rows are added.
	 */
	private List<Attach> attachList;
	/**
	 * Outer reference used by the anonymous classes below for the dialog, the toasts and the
	 * progress dialog's owner.
	 */
	Activity mActivity = this;

	/**
	 * The dialog cannot be cancelled by the user, and the finally block in the task is the only
	 * place that dismisses it, so it stays up until the download succeeds or fails.
	 */
	final void downLoadFile(final String url, final String fileName) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(mActivity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载，请稍后...");
		pd.setCancelable(false);
		pd.show();
		KThread.threadExecute(new Runnable() {
			@Override
			public void run() {
				try {
					File downloadedFile = getFileFromServer(url,
							fileName, pd);
					/* Check if there is any file downloaded. */
					if (downloadedFile.exists()) {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(downloadedFile),
								Utils.getMIMEType(downloadedFile));
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(mActivity, "文件下载失败", Toast.LENGTH_LONG)
								.show();
					}
				} catch(NoSdCardException e){
					Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
				} finally {
					/* Dimiss the progress bar before leaving. */
					pd.dismiss();
				}
			}
		});
	}
	
	// 将文件写到指定目录
		static File getFileFromServer(String path, String fileName,
				ProgressDialog pd) throws NoSdCardException, IOException {
				// The target is checked before any network work. rootDir is the canonical Tdx
				// folder, so a name like "../x.pdf" resolves outside it, and an empty name
				// resolves to rootDir itself; both fail the prefix test and throw IOException.
				File file = new File(getRootPath(fileName));
				String rootDir = new File(getRootPath("")).getCanonicalPath();
				if (!file.getCanonicalPath().startsWith(rootDir + File.separator)) {
					throw new IOException("文件名无效: " + fileName);
				}
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10 * 1000);
				// 获取到文件的大小
				pd.setMax(conn.getContentLength());
				InputStream is = conn.getInputStream();
				// 目录不存在创建目录
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				try {
					byte[] buffer = new byte[1024];
					int len;
					int total = 0;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						total += len;
						// 获取当前下载量
						pd.setProgress(total);
					}
				} finally {
					fos.close();
					bis.close();
					is.close();
				}
				return file;
		}
		private static final String ROOT_PATH = "/Tdx/";

		/**
		 * Builds an absolute path under the Tdx folder of external storage, so "a.pdf" becomes
		 * <storage>/Tdx/a.pdf. When storage is not usable it throws NoSdCardException instead of
		 * returning a path.
		 */
		public static String getRootPath(String path) throws NoSdCardException {
			if (isSDCardMounted()) {
				return Environment.getExternalStorageDirectory().getPath() + ROOT_PATH
						+ path;
			} else {
				throw new NoSdCardException();
			}
		}

		/**
		 * SD卡是否存在
		 */
		public static boolean isSDCardMounted() {
			// Storage counts as present only when it is mounted and FileUtil reports its root as
			// readable and writable.
			return Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& FileUtil.isFileCanReadAndWrite(Environment
							.getExternalStorageDirectory().getAbsolutePath());
		}
		File mFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		mTv_title = (TextView) findViewById(R.id.tv_titlec);
		mTv_type = (TextView) findViewById(R.id.tv_typec);
		mTv_time = (TextView) findViewById(R.id.tv_timec);
		mWebView = (WebView) findViewById(R.id.webView);
		mBack = (ImageView) findViewById(R.id.back);
		attachContainer = (LinearLayout) findViewById(R.id.attach_container);

		// Expects an AnnounceItem under the "announce" key, as ActivityNoticeList puts it. The
		// content is loaded as UTF-8 HTML with no base URL.
		AnnounceItem item = (AnnounceItem) getIntent().getSerializableExtra(
				"announce");
		String title = item.getTitle();
		String type = item.getType();
		String time = item.getTime();
		String content = item.getContent();
		attachList = item.getAttach();
		mTv_title.setText(title);
		mTv_type.setText(type);
		mTv_time.setText(time);
		mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (attachList != null && attachList.size() > 0) {
			for (int i = 0; i < attachList.size(); i++) {
				final Attach attach = attachList.get(i);
				View view = View
						.inflate(this, R.layout.container_attach, null);
				TextView tv_attach = (TextView) view.findViewById(R.id.attach);
				tv_attach.setText(attach.getName());
				tv_attach.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The download address is the media service URL plus the attachment id.
						// The attachment name becomes the local file name, so it must pass the
						// path check in getFileFromServer.
						String url = "http://media.notice-host.example/tops-mediaserver/imageservice"
								+ "?mediaType=download&mediaImageId="
								+ attach.getId();
						downLoadFile(url, attach.getName());
					}
				});
				attachContainer.addView(view);
			}
		}

	}

}
