/*
 * Shows the member's winning-message page in a WebView. The page is set up in onStart rather than
 * onCreate, so every return to this screen reloads it with the current user's ID, phone and token.
 * The page calls back through the "wbn" bridge: a token error goes to login, and choosing a prize
 * opens Left_grzx_zjxx_dj with the prize details in a Bundle. The shared handler hides the loading
 * overlay when loading reaches 100%.
 */
package com.example.wbn;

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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.bll.BaseActivity;
import com.example.bll.Conn;

public class Left_grzx_zjxx extends BaseActivity {

	Button btn_left;

	private RelativeLayout RelativeLayoutJiazai;
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx_zjxx);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onStart() {

		super.onStart();
		Conn.Text_gwc_Count(this);
		// The WebView is a local looked up on each onStart, and its clients and bridge are set
		// again each time, in the same order as the other screens use in onCreate.
		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.URL
				+ "Drawer/AppWinningMessage?Mid="
				+ Conn.getLoginUser().getMem_ID()
				+ "&Phone="
				+ Conn.getLoginUser().getMen_Phone()
				+ "&MemToken="
				+ Conn.getLoginUser().getMem_token() + "&webview=webview");
		// Only on API 17 and up are this activity's @JavascriptInterface methods reachable from
		// the page as window.wbn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	@JavascriptInterface
	public void TokenError() {
		Conn.goToLogin(Left_grzx_zjxx.this);
	}

	/**
	 * Packs the page's prize values under ID, Type, MID, Name and Phone; Left_grzx_zjxx_dj reads
	 * them back by those exact keys in its onCreate.
	 */
	@JavascriptInterface
	public void AppShowFareWallet(int ID, int Type, String Name, int MID,String Phone) {
		try {
			Bundle b = new Bundle();
			b.putInt("ID", ID);
			b.putInt("Type", Type);
			b.putInt("MID", MID);
			b.putString("Name", Name);
			b.putString("Phone", Phone);
			Intent intent = new Intent();
			intent.setClass(Left_grzx_zjxx.this, Left_grzx_zjxx_dj.class);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();
		}

	}
}
