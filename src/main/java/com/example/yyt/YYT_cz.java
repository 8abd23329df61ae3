/*
 * Loads the recharge page in a WebView for the logged-in member, passing member ID and token in
 * the URL, and exposes itself to page script as "wbn" on API 17 and above. The page drives native
 * UI through bridge methods. TokenError sends the user to login and Alert_QX_QR_A shows a simple
 * alert. Alert_QX_QR either reopens payment through the page's OpenPaymentView or ends with
 * RESULT_OK, and Alert_QX_QR_Confirm calls the page's DoSubPhonePayOrder with the token. A loading
 * overlay hides through the handler once progress reaches 100, and the cart count is refreshed on
 * every start.
 */
package com.example.yyt;

import android.annotation.SuppressLint;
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

public class YYT_cz extends BaseActivity {
	// 加载层
	private RelativeLayout RelativeLayoutJiazai;
	WebView webview;

	Button btn_left;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout1_yyt_cz);

		btn_left = (Button) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		// 加载层
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		webview = (WebView) this.findViewById(R.id.webView1);
		// 允许JS操作
		webview.getSettings().setJavaScriptEnabled(true);
		// This plain client is replaced below. The URL loaded next appends "Mall/Recharge"
		// directly to Conn.URL and carries the member ID, the token and a webview=webview query
		// flag.
		webview.setWebChromeClient(new WebChromeClient());
		// 充值网址
		webview.loadUrl(Conn.URL + "Mall/Recharge?MemID=" + Conn.getLoginUser().getMem_ID() + "&MemToken="
				+ Conn.getLoginUser().getMem_token() + "&webview=webview");
		// 如果需要窗口调用，需要进行配置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}

		// Only this replacement client's progress callback hides the overlay, posting message 1 to
		// the main-thread handler.
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);// 加载完毕隐藏加载层
				}
				super.onProgressChanged(view, progress);
			}
		});

	}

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

	// 返回
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/*****************************************************************************
	 * 提示Token错误
	 * ***************************************************************************/
	@JavascriptInterface
	public void TokenError() {
		// Called by the page when it rejects the token; the login redirect itself is left to
		// Conn.goToLogin.
		Conn.goToLogin(this);
	}

	@Override
	protected void onStart() {
		// Runs on every return to the foreground, not only on creation, so the cart count reflects
		// changes made in other screens.
		super.onStart();
		// 获取购物车并在右上角显示数量
		Conn.Text_gwc_Count(this);
	}

	/*****************************************************************************
	 * 提示
	 * ***************************************************************************/
	@JavascriptInterface
	public void Alert_QX_QR_A(String alert) {
		Alert.Alert_QR(this, alert);
	}

	/*****************************************************************************
	 * 消息确认界面
	 * ***************************************************************************/
	@JavascriptInterface
	public void Alert_QX_QR(int PayID) {
		try {
			// A final copy of the pay ID is captured by the retry listener below.
			final int payID = PayID;

			final CustomDialog customDialog = new CustomDialog(this, "请确认支付结果", "重新支付", "支付成功");
			customDialog.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 重新打开支付界面
					webview.loadUrl("javascript: OpenPaymentView(" + payID + ")");
					try {
						customDialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			customDialog.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setResult comes before finish() so the caller receives RESULT_OK. Dismissing
					// sits in its own try so a failure in one step does not skip the other.
					try {
						// 关闭窗体
						setResult(RESULT_OK);
						finish();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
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

	/*****************************************************************************
	 * 提交订单确认界面
	 * ***************************************************************************/
	@JavascriptInterface
	public void Alert_QX_QR_Confirm(String str) {
		try {

			// Unlike Alert_QX_QR, the left button here is the confirm action ("确认"), and the right
			// button ("取消") only dismisses.
			final CustomDialog dialog = new CustomDialog(this, str, "确认", "取消");
			dialog.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The member token is placed inside single quotes as a JavaScript string
					// argument to the page's DoSubPhonePayOrder.
					webview.loadUrl("javascript: DoSubPhonePayOrder('" + Conn.getLoginUser().getMem_token() + "')");
					try {
						dialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			dialog.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
			});
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
