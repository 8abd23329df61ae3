/*
 * Shows the logged-in member's local collection as a web page and exposes this fragment's Java
 * methods to that page under the name "wbn". The page loads with the member ID and token in its
 * query string. A loading overlay covers it until progress reaches 100, when the progress callback
 * posts message 1 to the handler to hide it. From the page, calls can reload the list with other
 * parameters, show alerts, send the user to login, open a store map, or ask to delete a collection
 * entry. A delete is confirmed in a dialog that calls the page's DelColl function with the token.
 */
package com.example.wbn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.example.bll.Alert;
import com.example.bll.Conn;
import com.example.fjcs.FJCS_StoreMap;
import com.example.util.CustomDialog;

@SuppressLint("JavascriptInterface")
public class Left_Fragment_wdsk extends Fragment {
	private View fragment_View;// 全局View
	private RelativeLayout RelativeLayoutJiazai;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		fragment_View = inflater.inflate(R.layout.layout3_wdsc, container,
				false);

		RelativeLayoutJiazai = (RelativeLayout) fragment_View
				.findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay hides it as well, without waiting for the page to finish.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		webview = (WebView) fragment_View.findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		// The bridge is added only on API 17 and later; on older devices the page's calls to wbn
		// have no Java target.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn"); // js通知安卓方法
		}
		webview.loadUrl(Conn.URL + "Mall/MyLocalCollection?MemID="
				+ Conn.getLoginUser().getMem_ID() + "&TypeID=Tel"
				+ "&MemToken=" + Conn.getLoginUser().getMem_token() + "&webview=webview");
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Progress is reported many times, and only the final value 100 hides the overlay.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
		return fragment_View;
	}

	// 控制加载提示的显示与隐藏
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { // handle message
			// Message 0 shows the overlay and 1 hides it; other codes change nothing. Only 1 is
			// ever posted in this class.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Set in onCreateView. The dialog callback and MyLocalColl use it, so they rely on the view
	 * having been created.
	 */
	WebView webview;

	@Override
	public void onStart() {
		super.onStart();
		// 显示购物车数量
		Conn.Text_gwc_Count(getActivity());
	}

	// 调地图
	@JavascriptInterface
	public void StoreMap(int id) {
		try {
			Bundle b = new Bundle();
			// The store ID travels in the extras under the key "id". If starting the activity
			// throws, the exception is caught and nothing else happens.
			b.putInt("id", id);
			Intent intent = new Intent();
			intent.setClass(getActivity(), FJCS_StoreMap.class);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}	 


	/*******************************************************************************************
	 * 我的本地收藏服务调用接口
	 * 
	 * @param MemID
	 *            会员ID
	 * @param TypeID
	 *            获取数据操作分类
	 *******************************************************************************************/
	@JavascriptInterface
	public void MyLocalColl(int MemID, String TypeID) {
		// Unlike the first load, MemID and TypeID come from the page rather than the logged-in
		// user; only the token is still taken from the login.
		webview.loadUrl(Conn.URL + "Mall/MyLocalCollection?MemID=" + MemID
				+ "&TypeID=" + TypeID + "&MemToken=" + Conn.getLoginUser().getMem_token() + "&webview=webview");
	}

	// 显示提示
	@JavascriptInterface
	public void Alert_QX_QR_A(String text) {
		Alert.Alert_QR(getActivity(), text);
	}

	// Token不相同 请从新登陆
	@JavascriptInterface
	public void TokenError() {
		Conn.goToLogin(getActivity());
	}

	// 询问是否删除收藏
	@JavascriptInterface
	public void MemToken() {
		// Only supplies the prompt text; the dialog method below handles the confirmation and the
		// call back into the page.
		OnTiShiZhongjiang("是否删除收藏！");
	}

	// 删除收藏确认对话框
	@JavascriptInterface
	public void OnTiShiZhongjiang(String TiShi) {
		try {
			final CustomDialog customDialog = new CustomDialog(getActivity(),
					TiShi, "关闭", "确认");
			// The left button, labelled close, only dismisses the dialog.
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
					// 调用WebView中的JS
					try {
						// Passes the member token to the page's DelColl function. The dialog is
						// dismissed afterwards even if this call throws.
						webview.loadUrl("javascript: DelColl('"
								+ Conn.getLoginUser().getMem_token() + "')");
					} catch (Exception e) {
						e.printStackTrace();
					}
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
}
