/*
 * Hosts the bus line search page in a WebView titled "搜索公交". Unlike the other bus screens it loads
 * QueryWoBusBusLine on the Conn.URL server with no query parameters, so the page does all
 * searching itself. The page reaches native code through the wbn bridge: GetBusLineInfo opens
 * BusLineDetail for a picked line, and Alert_QX_QR_A shows a message through Alert.Alert_QR. A
 * loading overlay hides when progress reaches 100 or when tapped.
 */
package com.example.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.wbn.R;

public class BusSearch extends BaseActivity{
	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search_layout);
		getIntent().getDoubleExtra("lon", 0.0);
		getIntent().getDoubleExtra("lat", 0.0);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		((TextView)findViewById(R.id.tv_title)).setText("搜索公交");
		// Tapping the overlay hides it at once, so it never traps input if the page stops short of
		// full progress.
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		WebView webview = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webview.getSettings();
		  webSettings.setJavaScriptEnabled(true);
		  webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，直接加载
		  webview.setWebChromeClient(new WebChromeClient());
		  // No place or line value goes into the URL here, so nothing needs Uri.encode.
		  webview.loadUrl(Conn.URL + "WoBus/QueryWoBusBusLine");
		  // The bridge object is this activity itself and is attached only on API 17 and above.
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		  	webview.addJavascriptInterface(this, "wbn");
		  }
		  // This later client is the one in effect; a progress of 100 sends message 1 so the
		  // overlay is hidden on the UI thread.
		  webview.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						handler.sendEmptyMessage(1);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Conn.Text_gwc_Count(this);
	}
	/**
	 * Handler tied to the main looper at construction; message 0 shows the overlay, 1 hides it,
	 * and any other code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					// 进度条显示
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					// 进度条不显示
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	OnClickListener btn_leftbnt = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Receives a line name and its start and end text from page script and opens BusLineDetail
	 * with them as searchInfo and allName.
	 */
	@JavascriptInterface
	public void GetBusLineInfo(String LineName,String StartEnd){
		Intent bus_line_detail = new Intent(BusSearch.this, BusLineDetail.class);
		bus_line_detail.putExtra("searchInfo", LineName);
		bus_line_detail.putExtra("allName", StartEnd);
		this.startActivity(bus_line_detail);
	}
	/**
	 * Lets page script raise a native dialog; the message string passes unchanged to
	 * Alert.Alert_QR with this activity as its context.
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String msg) {
		Alert.Alert_QR(BusSearch.this, msg);
	}
}
