/*
 * Shows a business's product list as a web page in a WebView, with the page address built from the
 * BusID, Type, Order and Industry extras the caller supplies. The page calls back through the
 * object registered as "wbn" to open a product's detail screen or to show and hide a progress
 * dialog. Local buttons reload the same address with a different Order, or open SXSC_Select and
 * reload with the chosen type when it returns. The RelativeLayoutJiazai overlay is made visible
 * before each reload and hidden by message 1 from the progress callback or by a tap.
 */
package com.example.sxsc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.wbn.R;

//商品列表
public class SXSC_ComList extends BaseActivity {
	private RelativeLayout RelativeLayoutJiazai;
	WebView webview;
	Button btn_left, btn_quanbu;
	ProgressDialog pd;
	int BusID = 0;// 商家ID
	int Type = 0;// 商品类型
	String Order = "";// 排序方式
	String Industry = "";// 产业ID
	/**
	 * Message 0 shows the overlay and 1 hides it; in this class only the progress callback sends
	 * 1, while reloads show the overlay directly.
	 */
	Handler handler = new Handler() {
		@Override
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
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View paramView) {
			finish();
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout5_sxsc_comlist);

		// getExtras() must be non-null here; a missing Order or Industry string comes back null
		// and is joined into the address as the text "null".
		Bundle bundle = getIntent().getExtras();
		BusID = bundle.getInt("BusID");
		Type = bundle.getInt("Type");
		Order = bundle.getString("Order");
		Industry = bundle.getString("Industry");
		String busName = bundle.getString("busName");

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(busName);

		btn_left = (Button) this.findViewById(R.id.btn_left);
		btn_quanbu = (Button) this.findViewById(R.id.btn_quanbu);
		btn_left.setOnClickListener(btn_leftbnt);

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.URL + "Mall/MallComList?BusID=" + this.BusID
				+ "&Type=" + this.Type + "&Order=" + this.Order + "&Industry="
				+ this.Industry);// 接口

		// The bridge is added only on API 17 and above, so on older devices page calls to
		// MallComInfo, OpenShade and CloseShade reach nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}

		// Replaces the plain client set just above, so reaching progress 100 on any load,
		// including the reloads below, posts message 1 and hides the overlay.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100)
					handler.sendEmptyMessage(1);
				super.onProgressChanged(view, progress);
			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Conn.Text_gwc_Count(this);
	}

	@JavascriptInterface
	public void MallComInfo(int ComID) {
		try {
			Bundle b = new Bundle();
			b.putInt("ComID", ComID);
			Intent intent = new Intent();
			intent.setClass(this, SXSC_MallComInfo.class);
			intent.putExtras(b);
			startActivity(intent);

		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	@JavascriptInterface
	public void OpenShade() {
		// Each call makes a new dialog and overwrites pd, so CloseShade hides only the most recent
		// one.
		pd = ProgressDialog.show(this, "请等待", "数据加载中……");
		pd.show();
	}

	@JavascriptInterface
	public void CloseShade() {
		if (pd != null) {
			pd.hide();
		}
	}

	public void onquanbu(View view) {
		Bundle b = new Bundle();
		b.putInt("BusID", this.BusID);
		Intent intent = new Intent();
		intent.putExtras(b);
		intent.setClass(SXSC_ComList.this, SXSC_Select.class);
		this.startActivityForResult(intent, this.request_Code);
	}

	/**
	 * Keeps Type and Industry from the launch extras and replaces only Order.
	 */
	public void onzuixin(View view) {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		webview.loadUrl(Conn.URL + "Mall/MallComList?BusID=" + this.BusID
				+ "&Type=" + this.Type + "&Order=New&Industry="
				+ this.Industry);// 接口
	}

	public void onjiage(View view) {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		webview.loadUrl(Conn.URL + "Mall/MallComList?BusID=" + this.BusID
				+ "&Type=" + this.Type + "&Order=Sell&Industry="
				+ this.Industry);// 接口
	}

	public int request_Code = 1;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Type field is never updated, so a chosen id affects only this one load. Example:
		// picking id 3 named X sets the button text to X and loads Type=3&Order=Sell, and a later
		// onzuixin goes back to the launch Type. An id of 0, also the default when the extra is
		// absent, loads the launch Type.
		if (requestCode == this.request_Code && resultCode == RESULT_OK) {
			int id = data.getIntExtra("id", 0);
			String name = data.getStringExtra("name");
			btn_quanbu.setText(name);
			if (id == 0) {
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				webview.loadUrl(Conn.URL + "Mall/MallComList?BusID=" + BusID
						+ "&Type=" + this.Type + "&Order=Sell&Industry="
						+ this.Industry);
			} else {
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				webview.loadUrl(Conn.URL + "Mall/MallComList?BusID=" + this.BusID
						+ "&Type=" + id + "&Order=Sell&Industry="
						+ this.Industry);
			}
		}
	}
}
