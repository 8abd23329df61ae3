/*
 * Shows the member's full order list in a WebView and exposes this activity to the page's
 * JavaScript as "wbn", so actions on the page open native screens. onCreate builds the list URL
 * from the logged-in user's ID and token and loads it. The shared handler hides the loading
 * overlay once the page reports 100% progress. The bridge methods pack the IDs the page passes
 * into a Bundle and start the return-goods, return-list, product-detail or evaluation activity, or
 * send the user to login. After a payment attempt the page can ask for a dialog that either reruns
 * the page's PayOrder or reloads the list.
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

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.util.CustomDialog;

public class Left_grzx_qbdd extends BaseActivity {

	Button btn_left;

	private RelativeLayout RelativeLayoutJiazai;
	/**
	 * Message 1 hides the loading overlay and message 0 shows it; the progress callback in
	 * onCreate sends 1. It is created while the activity is constructed, so it handles messages on
	 * the main thread, where view visibility may be changed.
	 */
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

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx_qbdd);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay hides it, so the user is not left behind it if the page never
		// reports full progress.
		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// The right button of the Alert_QX_QR dialog rebuilds this same URL to refresh the list.
		webview.loadUrl(Conn.URL
				+ "Mall/WholeOrderList?MemID="
				+ Conn.getLoginUser().getMem_ID()
				+ "&MemToken="
				+ Conn.getLoginUser().getMem_token()+"&webview=webview");
		// Exposes this activity's public @JavascriptInterface methods to page scripts as
		// window.wbn; this happens only on API 17 and up, so older devices get no bridge.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		// Replaces the plain WebChromeClient set above; when progress hits 100 it posts message 1
		// so the handler hides the overlay.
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

	protected void onStart() {

		super.onStart();
		Conn.Text_gwc_Count(this);
	}

	WebView webview;

	/**
	 * Called from page JavaScript. The three values travel under the keys PayID, ComID and
	 * balance, so Left_grzx_ReturnGoods must read them by those exact names.
	 */
	@JavascriptInterface
	public void ReturnGoods(int PayID, int ComID, int balance) {

		Bundle b = new Bundle();
		b.putInt("PayID", PayID);
		b.putInt("ComID", ComID);
		b.putInt("balance", balance);

		Intent intent = new Intent();
		intent.setClass(Left_grzx_qbdd.this, Left_grzx_ReturnGoods.class);
		intent.putExtras(b);
		startActivity(intent);

	}

	@JavascriptInterface
	public void ReturnGoodsList(int PayID, int ComID) {

		Bundle b = new Bundle();
		b.putInt("PayID", PayID);
		b.putInt("ComID", ComID);

		Intent intent = new Intent();
		intent.setClass(Left_grzx_qbdd.this, Left_grzx_ReturnGoodsList.class);
		intent.putExtras(b);
		startActivity(intent);

	}
	/**
	 * Any exception from building or starting the Intent is caught and dropped, so the page gets
	 * no sign that nothing opened.
	 */
	@JavascriptInterface
	public void MallComInfo(int ComID) {
		try {
			Bundle b = new Bundle();
			b.putInt("ComID", ComID);
			Intent intent = new Intent();
			intent.setClass(Left_grzx_qbdd.this, SXSC_MallComInfo.class);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	/**
	 * Only PayID is passed; Left_grzx_qbdd_pj reads it in its onCreate to build the evaluation
	 * URL.
	 */
	@JavascriptInterface
	public void  Evaluate(int PayID) {
		try {
			Bundle b = new Bundle();
			b.putInt("PayID", PayID);
			Intent intent = new Intent();
			intent.setClass(Left_grzx_qbdd.this, Left_grzx_qbdd_pj.class);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	@JavascriptInterface
	public void TokenError() {
		Conn.goToLogin(Left_grzx_qbdd.this);
	}
	@JavascriptInterface
	public void Alert_QX_QR_A(String text) {
		Alert.Alert_QR(this, text);
	}

	/**
	 * The left button ("重新支付") asks the page to run PayOrder for this order again. The right
	 * button ("支付成功") reloads the order list with the onCreate URL so that the list shows the
	 * order's current status.
	 */
	@JavascriptInterface
	public void Alert_QX_QR(final int payID) {
		try {
			final CustomDialog customDialog = new CustomDialog(
					Left_grzx_qbdd.this, "请确认支付结果", "重新支付", "支付成功");
			customDialog.setLeftOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// payID is an int, so the script is always a bare call such as PayOrder(42).
					webview.loadUrl("javascript: PayOrder(" + payID + ")");
					try {
						// Dismiss has its own try block, so a failure there cannot undo the script
						// call already issued.
						customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.setRightOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						webview.loadUrl(Conn.URL
								+ "Mall/WholeOrderList?MemID="
								+ Conn.getLoginUser().getMem_ID()
								+ "&MemToken="
								+ Conn.getLoginUser().getMem_token()+"&webview=webview");
						try {
							customDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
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
}
