/*
 * Shows the service agreement by loading a bundled HTML asset into a WebView; the back image
 * finishes the activity.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solvarex.tdx.R;

/**
 * @类名 ActivityXieyi
 * @描述 服务协议
 * 
 */
public class ActivityXieyi extends Activity {

	private ImageView mImgBack;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.loadUrl("file:///android_asset/protocol.html");

		mImgBack = (ImageView) findViewById(R.id.back);

		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});

	}

}
