/*
 * Base screen for showing a web page. A subclass either passes title and url to the protected
 * constructor or sets the fields before calling super.onCreate; otherwise they come from the
 * Intent. The page loads in a WebView with JavaScript enabled, and a back button finishes the
 * screen.
 */
package com.example.bll;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.wbn.R;

/** 显示网页，Intent带"title"和"url"；固定页面的子类给出标题和地址 */
public class WebViewActivity extends BaseActivity {
	protected String title, url;

	public WebViewActivity() {
	}

	protected WebViewActivity(String title, String url) {
		this.title = title;
		this.url = url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		// Intent extras are read only while url is still null, so values set in advance take
		// priority.
		if (url == null) {
			title = getIntent().getStringExtra("title");
			url = getIntent().getStringExtra("url");
		}
		((TextView) findViewById(R.id.textTop)).setText(title);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// Relative paths get Conn.URL in front, so "Mall/StoreRule" loads from the site root. A
		// plain WebViewClient keeps link clicks inside this WebView.
		webView.loadUrl(URLUtil.isNetworkUrl(url) ? url : Conn.URL + url);
	}
}
