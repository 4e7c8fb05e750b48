/*
 * Shows a product's detail page in a web view. onCreate reads the "url" extra, and prepareView
 * sets the title bar and enables JavaScript, script-opened windows, DOM storage and zoom.
 * setWebView then loads the URL and installs a client that decides how each later link is handled.
 * The back button finishes the activity, and onDestroy passes it to appaplication.removeActivity.
 */
package com.valsazo.cdhbusiness.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bld.bianlida.R;
import com.valsazo.cdhbusiness.BaseActivity;
import com.valsazo.cdhbusiness.view.Mywebview;

public class GoodsDetailsWebActivity extends BaseActivity {
	private ImageView webtitleleft;
	private TextView webtitlecontent;
	private Mywebview webView;
	private WebSettings webSettings;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details_web_activity);
		// This is the extra that GoodsDetailsActivity fills from detailsUrl; it is null when the
		// extra is absent.
		url = getIntent().getStringExtra("url");
		prepareView();
		prepareviewset();
	}

	private void prepareView() {
		webtitlecontent = (TextView) findViewById(R.id.titlecontent);
		webtitleleft = (ImageView) findViewById(R.id.titleleft);
		webtitleleft.setVisibility(View.VISIBLE);
		webtitlecontent.setText("商品详情");
		webView = (Mywebview) findViewById(R.id.gonggao_details_webview);
		
		webView.setWebChromeClient(new WebChromeClient() {});
		
		webSettings = webView.getSettings();
		// 设置能够解析Javascript
		webSettings.setJavaScriptEnabled(true);
		// 允许JS自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置是否允许DOM存储
		webSettings.setDomStorageEnabled(true);
		
		webSettings.setSupportZoom(true);
		
		webtitleleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void prepareviewset() {
		
		setWebView(url);
	}

	/**
	 * 设置WebView进行设置
	 */
	private void setWebView(String url) {
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		appaplication.removeActivity(instance);
	}
}
