/*
 * Shows the repair-or-return page for an order in a WebView, using the PayID and ComID extras in
 * its URL. On API 17 and above the activity is exposed to the page as "wbn". The page can then
 * open the return-details screen with a chosen PayID, ComID and balance, or show an alert. A
 * loading overlay stays visible until progress reaches 100% or the user taps it.
 */
package com.example.wbn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;

/**
 * 返修退货
 */
public class Left_grzx_ReturnGoodsList extends BaseActivity {

	Button btn_left; // 返回
	/** 加载信息 */
	private RelativeLayout RelativeLayoutJiazai;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.left_grzx_qbdd);

		Bundle bundle = getIntent().getExtras();
		// A key missing from the extras reads as 0 and is sent to the page as such.
		int PayID = bundle.getInt("PayID");
		int ComID = bundle.getInt("ComID");

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		// 加载
		RelativeLayoutJiazai = (RelativeLayout) this
				.findViewById(R.id.RelativeLayoutJiazai);
		// Lets the user dismiss the overlay without waiting for the page.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() // 加载关闭
				{
					@Override
					public void onClick(View v) {
						RelativeLayoutJiazai.setVisibility(android.view.View.INVISIBLE);
					}
				});

		WebView webview = (WebView) findViewById(R.id.webView1);
		// 激活WebView支持JavaScript
		webview.getSettings().setJavaScriptEnabled(true);
		// Replaced by the client set below, which hides the overlay when loading completes.
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.URL + "Mall/RepairOrReturn?PayID=" + PayID
				+ "&ComID=" + ComID);
		// The bridge exists only from API 17. Below that the page cannot reach ReturnGoods or
		// Alert_QX_QR_A.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					// Fires each time a load reaches 100%, so later navigations inside the page
					// also hide the overlay.
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	// 加载提示 0显示 1隐藏
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai
							.setVisibility(android.view.View.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai
							.setVisibility(android.view.View.INVISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		Conn.Text_gwc_Count(this);
	}

	// 页面调用返修退货
	@JavascriptInterface
	public void ReturnGoods(int PayID, int ComID, int balance) {
		Bundle b = new Bundle();
		b.putInt("PayID", PayID);
		b.putInt("ComID", ComID);
		b.putInt("balance", balance);
		Intent intent = new Intent();
		intent.setClass(this, Left_grzx_ReturnGoods.class);
		intent.putExtras(b);
		startActivity(intent);
	}

	// 提示框
	@JavascriptInterface
	public void Alert_QX_QR_A(String name) {
		// Shows the text passed in by the page as a confirmation alert.
		Alert.Alert_QR(this, name);
	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
