/*
 * Shows a notice page in a WebView. onCreate reads the "url" and "title" extras, and prepareView
 * sets the title bar and turns on JavaScript, DOM storage and zoom. setWebView then loads the url
 * with a client that keeps followed links inside the same view.
 */
package com.valsazo.cdhbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.view.Mywebview;

public class GongGaoDetailsActivity extends BaseActivity {
	private Mywebview webView;
	private TextView webtitlecontent;
	private ImageView webtitleleft;
	private WebSettings webSettings;
	private String title, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonggao_details_activity);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		prepareView();
		prepareviewset();
	}

	private void prepareView() {
		webtitlecontent = (TextView) findViewById(R.id.titlecontent);
		webtitlecontent.setText(title);
		webtitleleft = (ImageView) findViewById(R.id.titleleft);
		webtitleleft.setVisibility(View.VISIBLE);
		webView = (Mywebview) findViewById(R.id.gonggao_details_webview);
		webSettings = webView.getSettings();
		// JavaScript and DOM storage are enabled for pages that use scripts and local storage, and
		// scripts may also open windows.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webtitleleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void prepareviewset() {
		setWebView(url);
	}

	private void setWebView(String url) {
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			// 当点击超连接时会走这个接口
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				// Loading the link in this view and returning true keeps tapped links on this
				// screen instead of passing them to another app.
				webview.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes this instance to appaplication.removeActivity after super.onDestroy has run.
		appaplication.removeActivity(instance);
	}
}
