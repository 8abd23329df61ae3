/*
 * Hosts a web page for buying mobile data. It reads a phone number, pay ID and flow ID from the
 * launching Intent, loads a URL built from them in a WebView, and hides a loading overlay through
 * the handler once the page reports full progress. The page can call BuyFlowsResult through the
 * "wbn" JavaScript bridge, which exists only on API 17 and above, to show a result dialog that
 * ends the activity with result -1.
 */
package com.example.yyt;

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
import com.example.util.CustomDialog;
import com.example.wbn.R;

/****************
 * 购买联通流量
 * **************/
public class BuyFlowsByWoPlus extends BaseActivity {

	// 加载层
	private RelativeLayout RelativeLayoutJiazai;

	Button btn_left;

	/**
	 * 联通获取具体流量URL
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buyflowsbywoplus);

		// 获取购物车并在右上角显示数量
		Conn.Text_gwc_Count(this);

		// 获取传入的手机号、支付ID和流量ID
		String flowPhone = this.getIntent().getStringExtra("flowPhone");
		// Missing IDs default to 0; a missing phone is null and is concatenated into the URL as
		// the text "null".
		int payID = this.getIntent().getIntExtra("payID", 0);
		int flowsID = this.getIntent().getIntExtra("flowsID", 0);

		btn_left = (Button) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		// 加载层
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay hides it, so the user can reach the page before loading completes.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		WebView webview = (WebView) this.findViewById(R.id.webView1);
		// 允许JS操作
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// 如果需要窗口调用，需要进行配置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Exposes this activity to page script as "wbn"; below API 17 no bridge is added, so
			// the page cannot reach BuyFlowsResult.
			webview.addJavascriptInterface(this, "wbn");
		}

		// 购买流量网址
		webview.loadUrl(Conn.URL + "/Mall/BuyFlowsByWoPlus?Phone=" + flowPhone + "&PayID=" + payID + "&FlowsID="
				+ flowsID);

		// 加载层关闭
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					// Goes through the handler, which was created with the activity on the main
					// thread, so the overlay is changed on the UI thread.
					handler.sendEmptyMessage(1);// 加载完毕隐藏加载层
				}
				super.onProgressChanged(view, progress);
			}
		});

	}

	// 返回
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// 页面加载缓冲（0：显示加载层，1：隐藏加载层）
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 如果线程已被中断，那么不再进行如下操作
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);// 显示加载层
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);// 隐藏加载层
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/*****************************************************************************
	 * 充值返回结果
	 * ***************************************************************************/
	@JavascriptInterface
	public void BuyFlowsResult(String text) {
		// Called by page script with the message text; the dialog's left button, labelled "关闭", is
		// the only one given a listener here.
		try {

			final CustomDialog customDialog = new CustomDialog(this, text, "关闭", "支付成功");
			customDialog.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭窗体
					setResult(-1);
					// Result -1 equals Activity.RESULT_OK, so the caller sees success. The dialog
					// is dismissed after finish(), and a failure there is only printed.
					finish();
					try {
						customDialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			customDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
