package com.example.wbn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.bll.BaseActivity;
import com.example.bll.Conn;

// 合作加盟
public class Left_hzjm extends BaseActivity {

	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_hzjm);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
		webView.loadUrl(Conn.URL + "Drawer/AppCooperation");
		webView.addJavascriptInterface(this, "wbn");
	}

	// 加载完成后隐藏加载提示
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	// 电子黄页加盟
	public void AppShowElectronicYellowPages() {
		startActivity(new Intent(this, Left_hzjm_hy.class));
	}

	// 商家加盟
	public void AppShowSellerJoin() {
		startActivity(new Intent(this, Left_hzjm_sj.class));
	}
}
