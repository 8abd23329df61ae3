/*
 * Shows the evaluation page for one store in a WebView, built from the ID, Name and Type extras,
 * and exposes itself to the page as wbn. The page can open DZHY_StoreSubEvaluate to write an
 * evaluation. That screen is started for a result, and when it finishes with RESULT_OK,
 * onActivityResult reloads the same URL so the new entry appears. A second SubEvaluate overload
 * opens a fresh copy of this screen with Type 0. The loading overlay is hidden by handler when the
 * page reports full progress.
 */
package com.example.dzhy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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
import com.example.wbn.R;

/**
 * 门店评价列表
 */
public class DZHY_StoreEvaluate extends BaseActivity {
	/**
	 * ID, Name and Type are kept as fields because onActivityResult rebuilds the same URL from
	 * them.
	 */
	int ID;// 商家ID
	String Name = ""; // 商家名称
	int Type; // 类型
	private RelativeLayout RelativeLayoutJiazai;
	Button btn_left;// 左按钮
	WebView webview;
	
	@SuppressLint( { "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout4_dzhy_storeevaluate);
		
		// 接收传递过来的数据
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras, since getExtras is used without a check.
		ID = bundle.getInt("ID"); // 得到传过来的ID
		Name = bundle.getString("Name"); // 得到传过来的Name
		Type = bundle.getInt("Type"); // 类型

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}

		});
		webview = (WebView) findViewById(R.id.webView1);
		// 启用支持JavaScript
		webview.getSettings().setJavaScriptEnabled(true);
		// 支持javascript的弹框
		webview.setWebChromeClient(new WebChromeClient());

		// Name is URL-encoded, while ID and Type are ints and go in as plain digits.
		webview.loadUrl(Conn.URL + "Mall/StoreEvaluate?type=" + Type + "&ID="
				+ ID + "&Name=" + Uri.encode(Name));
		// 将 HTML 与原生 Java 部分绑定在一起，方便 Javascript 中调用 java 中的方法
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Page callbacks such as SubEvaluate work only on API 17 and later, where the wbn
			// bridge is registered.
			webview.addJavascriptInterface(this, "wbn");
		}

		// Overrides the earlier client; progress 100 sends message 1 to hide the overlay.
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted and only RESULT_OK triggers the reload, so leaving the
		// evaluation screen with the back button keeps the current page.
		if (resultCode == RESULT_OK) {
			try {
				webview.loadUrl(Conn.URL + "Mall/StoreEvaluate?type=" + Type
						+ "&ID=" + ID + "&Name=" + Uri.encode(Name));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs Conn.Text_gwc_Count on every start, including when returning from the evaluation
		// screen.
		Conn.Text_gwc_Count(this);
	}
	
	/**********************************
	 * 评价功能
	**********************************/
	@JavascriptInterface
	public void SubEvaluate(int Type, int ID, String Name) {
		try {
			Bundle b = new Bundle();// 存放需要传递的数据
			b.putInt("ID", ID);// 商家ID
			b.putString("Name", Name);// 商家Name
			b.putInt("Type", Type);
			Intent intent = new Intent();// 创建Intent对象
			intent.setClass(DZHY_StoreEvaluate.this, DZHY_StoreSubEvaluate.class);// 准备跳转
			intent.putExtras(b);// 给Intent对象添加数据
			// 启动intent对应的Activity
			startActivityForResult(intent, 1);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/* Handler */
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

	// 左按钮返回上一页
	android.view.View.OnClickListener btn_leftbnt = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			DZHY_StoreEvaluate.this.finish();
		}

	};
	
	/************************************
	 * 打开评价列表
	 ************************************/
	@JavascriptInterface
	public void SubEvaluate(String Name, int ID) {
		try {
			Bundle b = new Bundle();// 存放需要传递的数据
			b.putInt("ID", ID);// 商家ID
			b.putString("Name", Name);// 商家Name
			// Uses Type 0 here, while DZHY_ComList sends 1, so the same page is loaded with a
			// different type value.
			b.putInt("Type", 0);
			Intent intent = new Intent();// 创建Intent对象
			intent.setClass(DZHY_StoreEvaluate.this, DZHY_StoreEvaluate.class);// 准备跳转
			intent.putExtras(b);// 给Intent对象添加数据
			startActivity(intent);// 启动intent对应的Activity
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/***
	 * 显示提示框
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String text) {
		Alert.Alert_QR(DZHY_StoreEvaluate.this, text);
	}
}
