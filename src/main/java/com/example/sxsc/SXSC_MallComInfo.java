/*
 * Shows one product's detail page, loaded by the ComID extra, and answers the page's calls through
 * the "wbn" bridge. The page can open the seller's product list with fixed defaults, open
 * SCSC_MallComByIDlist or a consulting screen, and ask for the logged-in member's id and token,
 * which go back by loading javascript: URLs into the same WebView. InsertScart merges one item
 * into the comma-separated list stored under gwc_text in the "test" preferences, then a worker
 * thread posts to handlerGWC so the count refresh and success toast run on the handler's thread.
 */
package com.example.sxsc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.wbn.Login;
import com.example.wbn.R;

//产业商城:商品详情
public class SXSC_MallComInfo extends BaseActivity {

	private RelativeLayout RelativeLayoutJiazai;
	WebView webview;
	Button btn_left;
	/**
	 * Same overlay rule as the list screen: 0 shows, 1 hides, and only the progress callback sends
	 * 1 here.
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
		setContentView(R.layout.layout5_sxsc_mallcominfo);

		Bundle bundle = getIntent().getExtras();
		int ComID = bundle.getInt("ComID");

		btn_left = (Button) this.findViewById(R.id.btn_left);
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
		webview.loadUrl(Conn.URL + "Mall/CommodityInfo?ID=" + ComID);// 接口

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}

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
	public void OpenMyBus(int busID, String busName) {
		try {
			Bundle b = new Bundle();
			b.putInt("BusID", busID);
			b.putInt("Type", 0);
			b.putString("Order", "new");
			b.putString("Industry", "All");
			b.putString("busName", busName);
			Intent intent = new Intent();
			intent.setClass(this, SXSC_ComList.class);
			intent.putExtras(b);
			startActivity(intent);

		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	@JavascriptInterface
	public void MallComByIDlist(String ComIDs) {
		try {
			if (Conn.isLogin()) {
				Bundle b = new Bundle();
				b.putInt("MemID", Conn.getLoginUser().getMem_ID());
				b.putString("ComIDs", ComIDs);
				Intent intent = new Intent();
				intent.setClass(this, SCSC_MallComByIDlist.class);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, Login.class));
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	@JavascriptInterface
	public void MallSetColl(int ComID) {
		if (Conn.isLogin()) {
			webview.loadUrl("javascript: SetColl(" + ComID + ","
					+ Conn.getLoginUser().getMem_ID() + ",'"
					+ Conn.getLoginUser().getMem_token() + "')");// 收藏商品
		} else {
			startActivity(new Intent(this, Login.class));
		}
	}

	@JavascriptInterface
	public void CheckMemID() {
		webview.loadUrl("javascript: ChangeCollHeart("
				+ Conn.getLoginUser().getMem_ID() + ")");
	}

	@JavascriptInterface
	public void InsertScart(String scartItem) {
		try {
			SharedPreferences sharedPreferences = this.getSharedPreferences(
					"test", Context.MODE_PRIVATE);
			String gwc_text = sharedPreferences.getString("gwc_text", "");
			if (!gwc_text.equals("")) {
				String[] strArr = gwc_text.split(",");

				String[] itemX = scartItem.split("_");
				int strCount = 0;
				String xinStr = "";

				for (int i = 0; i < strArr.length; i++) {
					String[] item = strArr[i].split("_");
					if (item[0].equals(itemX[0])) {
						strCount++;
						xinStr = xinStr + scartItem + ",";
					} else {
						xinStr = xinStr + strArr[i] + ",";
					}
				}
				if (strCount == 0) {
					gwc_text = gwc_text + "," + scartItem;
				} else {
					gwc_text = xinStr.substring(0, xinStr.length() - 1);
				}
			} else {
				gwc_text = scartItem;
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
			editor.putString("gwc_text", gwc_text);
			// commit writes synchronously, so the list is saved before the message below is
			// posted.
			editor.commit();

			new Thread(new Runnable() {
				@Override
				public void run() {
					Message m = handlerGWC.obtainMessage();
					handlerGWC.sendMessage(m);
				}
			}).start();
		} catch (Exception e) {
			// Any exception before commit leaves the stored list unchanged and only shows the
			// failure toast.
			Toast.makeText(this, "加入购物车失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is built, so it runs on
	 * the main thread's looper, where showing a toast is allowed.
	 */
	Handler handlerGWC = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Conn.Text_gwc_Count(SXSC_MallComInfo.this);
			Toast.makeText(SXSC_MallComInfo.this, "加入购物车成功！",
					Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};

	@JavascriptInterface
	public void Alert_QX_QR_A(String text) {
		Alert.Alert_QR(SXSC_MallComInfo.this, text);
	}

	/** 获取网页MemToken值,进行退出收藏 */
	@JavascriptInterface
	public void MemToken() {
		// Hands the current token to the page's DelColl.
		webview.loadUrl("javascript: DelColl('"
				+ Conn.getLoginUser().getMem_token() + "')");
	}

	/** 打开购物咨询 */
	@JavascriptInterface
	public void ShowShopConsulting() {
		Intent intent = new Intent(this, SCSC_ShoppingConsulting.class);
		startActivity(intent);
	}
}
