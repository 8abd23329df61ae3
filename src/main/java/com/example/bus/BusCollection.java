/*
 * Lists the logged-in member's saved bus lines in a WebView and lets the page remove them.
 * onResume reloads the list page with the member ID each time the screen shows. Page JavaScript
 * calls DellCollBus, which asks for confirmation in a CustomDialog. On confirm, collectionBusLine
 * sends the edit request on a background thread and reads the "options" field of the JSON reply.
 * showToast reports the result on the UI thread and, on "DelSuccess", calls onResume again to
 * reload the list.
 */
package com.example.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.util.CustomDialog;
import com.example.wbn.Login;
import com.example.wbn.R;

import org.json.JSONObject;

public class BusCollection extends BaseActivity {
	Button btn_left;
	WebView webview;
	private RelativeLayout RelativeLayoutJiazai;// 加载
	/**
	 * Message 0 shows the loading overlay and 1 hides it. Only 1 is sent here, when page progress
	 * reaches 100.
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
		};
	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search_layout);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("收藏公交");
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);

			}
		});
		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);// 启用js
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebChromeClient(new WebChromeClient());
		// The page can call DellCollBus and the others only on API 17 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		webview.setWebChromeClient(new WebChromeClient() {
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
	protected void onResume() {
		// Any exception while building or loading the URL is only printed, and the page keeps its
		// old content.
		try {
			Conn.Text_gwc_Count(BusCollection.this);
			webview.loadUrl(Conn.URL + "WoBus/AppMemCollBusList?MemID="
					+ Conn.getLoginUser().getMem_ID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@JavascriptInterface
	public void Alert_QX_QR_A(String errorMsg) {
		Alert.Alert_QR(BusCollection.this, errorMsg);

	}

	@JavascriptInterface
	public void DellCollBus(String message, final String allName) {
		// The left button ("取消") only closes the dialog. The right button ("确认") sends the
		// request.
		final CustomDialog customDialog = new CustomDialog(this, message, "取消",
				"确认");
		customDialog.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					customDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		customDialog.setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The request runs in the background, so the dialog closes before the result
					// arrives. The result appears later as a toast.
					collectionBusLine(allName);
					customDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		customDialog.show();

	}

	private void collectionBusLine(final String allName) {
		// 判断是否登录
		if (Conn.isLogin()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String options = BllHttpGet.send("EditAppMemCollBus?MemID="
								+ Conn.getLoginUser().getMem_ID()
								+ "&WoBus="
								+ allName, BusCollection.this);
						// A null or empty reply, or any exception, falls through to
						// showToast("Error").
						if (!TextUtils.isEmpty(options)) {
							options = new JSONObject(options).getString("options");
							showToast(options);
							// Returning here skips the error toast below.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					showToast("Error");
				}
			}).start();
		} else {
			startActivity(new Intent(BusCollection.this, Login.class));
		}
	}

	private void showToast(final String options) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String showStrnig = "失败";
					// Any value other than "DelSuccess", including "Error", shows the failure
					// text.
					if (options.equals("DelSuccess")) {
						showStrnig = "取消成功";
						// Re-running onResume reloads the list, so the removed line disappears.
						onResume();
					}
					Toast.makeText(BusCollection.this, showStrnig,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void GetBusLineInfo(String searchInfo, String allName) {
		Intent intent = new Intent(BusCollection.this, BusLineDetail.class);
		intent.putExtra("searchInfo", searchInfo);
		intent.putExtra("allName", allName);
		startActivity(intent);
	}
}
