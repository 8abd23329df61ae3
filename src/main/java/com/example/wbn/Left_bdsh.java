/*
 * Shows the local index web page with a loading overlay and a back button. It exposes MallComList
 * to the page as "wbn" so the page can open a product list screen. The overlay hides when tapped
 * or when the page reports progress 100. onStart refreshes the cart count each time the screen
 * becomes visible.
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

import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.sxsc.SXSC_ComList;

@SuppressLint("JavascriptInterface")
public class Left_bdsh extends BaseActivity {

	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_bdsh);

		btn_left = (Button) findViewById(R.id.btn_left);
		// The back button only finishes this activity.
		btn_left.setOnClickListener(btn_leftbnt);

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(Conn.URL + "Mall/LocalIndex");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(this, "wbn");
		}
		// This client replaces the plain one set above; only this one receives progress and posts
		// message 1 to hide the overlay.
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	// 控制加载提示的显示与隐藏
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { // handle message
			// Message 0 shows the overlay and 1 hides it; only 1 is posted in this class.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// 显示购物车数量
		Conn.Text_gwc_Count(this);
	}
// 打开商品列表
	@JavascriptInterface
	public void MallComList(int BusID, int Type, String Order, String Industry) {
		try {
			// All four page arguments go into the extras under their own names. A failure to start
			// the list screen is caught and discarded.
			Bundle b = new Bundle();
			b.putInt("BusID", BusID);
			b.putInt("Type", Type);
			b.putString("Order", Order);
			b.putString("Industry", Industry);
			Intent intent = new Intent();
			intent.setClass(this, SXSC_ComList.class);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
}
