/*
 * Loads the URL passed as the "URL" intent extra into a WebView with JavaScript, zoom controls and
 * wide viewport enabled, and closes when the back arrow is tapped.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;

public class ActivityBaoxianProductDetail extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxian_product_detail);

		mWebView = (WebView) findViewById(R.id.webView);

		// If the extra is missing, url is null and is passed straight to loadUrl.
		String url = getIntent().getStringExtra("URL");

		WebSettings websett = mWebView.getSettings();
		websett.setJavaScriptEnabled(true);
		websett.setBuiltInZoomControls(true);
		websett.setSupportZoom(true);

		websett.setUseWideViewPort(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser; the onPageFinished override only calls super.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		mWebView.loadUrl(url);

		mImgBack = (ImageView) findViewById(R.id.back);
		mImgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * 返回按钮
	 */
	private ImageView mImgBack;

}
