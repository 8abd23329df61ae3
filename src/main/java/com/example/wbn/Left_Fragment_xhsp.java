/*
 * Shows the logged-in member's product collection page in a WebView and exposes this fragment's
 * methods to it as "wbn". It has the same overlay, alert, login and delete-confirmation handling
 * as the local-collection page. It also lets the page add items to a cart and open product
 * details. The cart is one comma-separated string kept under "gwc_text" in the "test" preferences
 * file, shared by all members. In each entry, the text before the first underscore identifies the
 * product. After each write, the entry count is shown in the label the hosting activity assigns to
 * textsl.
 */
package com.example.wbn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.example.bll.Alert;
import com.example.bll.Conn;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.util.CustomDialog;

@SuppressLint("JavascriptInterface")
public class Left_Fragment_xhsp extends Fragment {
	private View fragment_View;// 全局View
	private RelativeLayout RelativeLayoutJiazai;
	/**
	 * Assigned from outside by the hosting activity rather than found in this fragment's layout;
	 * InsertGWC writes the cart count into it.
	 */
	public TextView textsl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		fragment_View = inflater.inflate(R.layout.layout3_wdsc, container,
				false);

		RelativeLayoutJiazai = (RelativeLayout) fragment_View
				.findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		webview = (WebView) fragment_View.findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		// The bridge exists only on API 17 and later, so cart and detail calls from the page reach
		// Java only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn"); // js通知安卓方法
		}
		webview.loadUrl(Conn.URL + "Mall/MyComCollection?MemID="
				+ Conn.getLoginUser().getMem_ID() + "&MemToken=" + Conn.getLoginUser().getMem_token() + "&webview=webview");
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Only the final progress value of 100 posts message 1, which hides the overlay.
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
	WebView webview;

	@Override
	public void onStart() {
		super.onStart();
		// 显示购物车数量
		Conn.Text_gwc_Count(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/*******************************************************************************************
	 * 我的商品收藏服务调用接口，使用当前登录会员的ID
	 * 
	 * @param MemID
	 *            会员ID（未使用）
	 *******************************************************************************************/
	@JavascriptInterface
	public void MyComColl(int MemID) {
		// Rebuilds exactly the URL of the first load, so the page can use this to refresh its
		// list.
		webview.loadUrl(Conn.URL + "Mall/MyComCollection?MemID="
				+ Conn.getLoginUser().getMem_ID() + "&MemToken=" + Conn.getLoginUser().getMem_token()
				+ "&webview=webview");
	}
//添加购物车
	@JavascriptInterface
	public void InsertShoppingCart(String scartItem) {
		// Each comma-separated part is merged into the stored cart in turn, so a later part with
		// the same product key replaces an earlier one. The success alert shows even if every
		// insert failed, because InsertGWC drops its exceptions.
		String[] storeCode = scartItem.split(",");
		for (int i = 0; i < storeCode.length; i++) {
			InsertGWC(storeCode[i]);
		}
		Alert.Alert_QR(getActivity(), "添加成功!");
	}
	//添加购物车
	@JavascriptInterface
	public void InsertGWC(String scartItem) {
		// Any exception is caught and dropped with no message, so a failed insert gives no sign.
		try {
			SharedPreferences mySharedPreferences = getActivity()
					.getSharedPreferences("test", Context.MODE_PRIVATE);
			// Empty when nothing has been stored yet, which takes the first-add branch below.
			String gwc_text = mySharedPreferences.getString("gwc_text", "");
			if (!gwc_text.equals("")) { // 判断是否是第一次添加
				String text = "";
				String[] cartItems = gwc_text.split(","); // 重购物车集合获取
				// Only newItem[0], the product key, is compared; the matching stored entry is
				// replaced whole by scartItem.
				String[] newItem = scartItem.split("_"); // 要添加的商品
				int ssgsl = 0;
				for (int i = 0; i < cartItems.length; i++) {
					String[] cartItem = cartItems[i].split("_");
					// Every stored entry with this key is replaced, so if two share it, both
					// become the new entry.
					if (cartItem[0].equals(newItem[0])) { // 购物车中已有此商品则替换为新内容
						ssgsl = ssgsl + 1;
						text = text + scartItem + ",";
					} else {
						// 将购物车集合全部存入
						text = text + cartItems[i] + ",";
					}
				}
				// Example: stored "5_2,7_1". Adding "5_3" matches once and builds "5_3,7_1,", and
				// the trailing comma is cut to give "5_3,7_1". Adding "9_1" matches nothing, so it
				// is appended to give "5_2,7_1,9_1".
				if (ssgsl == 0) { // 等于0则购物车不存在此商品
					gwc_text = gwc_text + "," + scartItem; // 存入此商品
				} else {
					// 存入购物车全部内容
					gwc_text = text.substring(0, text.length() - 1);
				}
			} else { // 此字段为空
				gwc_text = scartItem;
			}
			// 存入SharedPreferences
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("gwc_text", gwc_text);
			// commit writes before returning, so the count below matches what is stored.
			editor.commit();
			// The count is the number of comma-separated entries, such as 3 for "5_2,7_1,9_1".
			final String[] cartItems = gwc_text.split(","); // 重购物车集合获取
			// The page calls this on its own thread; the label is set on the main thread.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					textsl.setText(String.valueOf(cartItems.length));
				}
			});
		} catch (Exception e) {
		}
	}
	//打开商品详情
	@JavascriptInterface
	public void MallComInfo(int ComID) {
		try {
			Bundle b = new Bundle();
			// The product ID goes in the "ComID" extra. A failure to start the activity is caught
			// and discarded.
			b.putInt("ComID", ComID);
			Intent intent = new Intent();
			intent.setClass(getActivity(), SXSC_MallComInfo.class);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();
		}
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
		// Same deletion prompt as the local-collection page; the dialog below handles the rest.
		OnTiShiZhongjiang("是否删除收藏！");
	}
	// 删除收藏确认对话框
	@JavascriptInterface
	public void OnTiShiZhongjiang(String TiShi) {
		try {
			final CustomDialog customDialog = new CustomDialog(getActivity(),
					TiShi, "关闭", "确认");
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
						// Sends the member token to the page's DelColl function. The dismiss below
						// runs even if this call throws.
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
