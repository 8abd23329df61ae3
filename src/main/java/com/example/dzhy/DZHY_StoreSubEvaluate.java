/*
 * Hosts the page for writing a store evaluation, loaded from the ID, Name and Type extras and
 * bridged to JavaScript as wbn. The page asks for the member ID through GetEvaluateMemID and gets
 * it back through its own SubEvaluate function. When the page reports success through
 * StoreEvaluate, a thank-you dialog is shown. Closing the dialog sets RESULT_OK and finishes,
 * which makes DZHY_StoreEvaluate reload its list.
 */
package com.example.dzhy;

import android.annotation.SuppressLint;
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
import com.example.util.CustomDialog;
import com.example.wbn.R;

/**
 * 门店提交评价
 */
public class DZHY_StoreSubEvaluate extends BaseActivity {
	private RelativeLayout RelativeLayoutJiazai;
	Button btn_left;// 左按钮
	WebView webview;
	
	@SuppressLint( { "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the DZHY_StoreEvaluate layout, so the same view IDs are looked up below.
		setContentView(R.layout.layout4_dzhy_storeevaluate);
		
		// 接收传递过来的数据
		Bundle bundle = this.getIntent().getExtras();
		// The extras are read into locals only, since nothing after onCreate rebuilds the URL.
		int ID = bundle.getInt("ID"); // 得到传过来的ID
		String Name = bundle.getString("Name"); // 得到传过来的Name
		int Type = bundle.getInt("Type"); // 类型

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

		webview.loadUrl(Conn.URL + "Mall/StoreSubEvaluate?type=" + Type + "&ID="
				+ ID + "&Name=" + Uri.encode(Name));
		// 将 HTML 与原生 Java 部分绑定在一起，方便 Javascript 中调用 java 中的方法
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}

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
	protected void onStart() {
		super.onStart();
		Conn.Text_gwc_Count(this);
	}
	
	/********************************
	 * 获取评价人ID，调用页面JS的SubEvaluate(memid)把会员id传给页面
	********************************/
	@JavascriptInterface
	public void GetEvaluateMemID() {
		// Posted to the UI thread because the WebView is driven from there while bridge calls
		// arrive on another thread; Conn.getLoginUser() is used without a check, so a signed-in
		// user is required.
		runOnUiThread(new Runnable() {
			public void run() {
				webview.loadUrl("javascript: SubEvaluate(" + Conn.getLoginUser().getMem_ID() + ")");
			}
		});
	}

	/*******************************************
	 * 评论成功
	 *******************************************/
	@JavascriptInterface
	public void StoreEvaluate(int Type, String Name, int ID) {
		try {
			CustomDialog customDialog = new CustomDialog(this, "感谢您的评价！", "关闭", "");
			customDialog.setLeftOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// RESULT_OK is the value DZHY_StoreEvaluate checks before reloading its list;
					// dismiss runs after finish, and any exception from it is only logged.
					setResult(RESULT_OK);// 返回上一级
					DZHY_StoreSubEvaluate.this.finish();
					try {
						customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Handler */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 shows the loading overlay and 1 hides it; progress 100 sends 1.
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
			// Finishing without setResult returns RESULT_CANCELED, so the calling screen does not
			// reload.
			DZHY_StoreSubEvaluate.this.finish();
		}

	};
	
	/***
	 * 显示提示框
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String text) {
		Alert.Alert_QR(DZHY_StoreSubEvaluate.this, text);
	}
}
