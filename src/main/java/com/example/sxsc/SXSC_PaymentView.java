/*
 * Payment screen that loads the server's payment page for one PayID and lets that page start
 * native payments. The page reaches this activity through the "wbn" JavaScript object. Its calls
 * start WeChat or Alipay from JSON order data, pass a tn to YLPay, or show alerts. Outcomes come
 * back through alipayResult, which is shared with Alipay and WXPayEntryActivity, or through
 * onActivityResult. A successful payment ends in the all-orders screen.
 */
package com.example.sxsc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.bll.Alert;
import com.example.bll.Alipay;
import com.example.bll.AlipayResult;
import com.example.bll.Conn;
import com.example.bll.WebViewActivity;
import com.example.bll.WXAlipay;
import com.example.bll.YLPay;
import com.example.util.CustomDialog;
import com.example.wbn.Left_grzx_qbdd;
import com.example.wbn.R;
import com.example.wbn.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

// 订单支付页面
public class SXSC_PaymentView extends WebViewActivity {

	private WXAlipay wxAlipay;
	private Alipay alipay;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "订单支付";
		// The URL is set before super.onCreate so that WebViewActivity uses it and skips the
		// intent extras. A missing PayID becomes 0.
		url = "Mall/PaymentView?PayID=" + getIntent().getIntExtra("PayID", 0) + "&MemID=" + Conn.getLoginUser().getMem_ID()
				+ "&MemToken=" + Conn.getLoginUser().getMem_token() + "&webview=webview";
		super.onCreate(savedInstanceState);
		// Below API 17 the bridge is not added, so the page cannot call any of the methods below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			((WebView) findViewById(R.id.webView1)).addJavascriptInterface(this, "wbn");
		}

		// 微信支付、支付宝
		wxAlipay = new WXAlipay(this, WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"));
		// alipayResult is set by a field initializer, so it already exists at this point.
		// Registering it statically lets WXPayEntryActivity report WeChat results to this screen.
		WXPayEntryActivity.setAlipayResult(alipayResult);
		alipay = new Alipay(this);
		alipay.setAlipayResult(alipayResult);
	}

	@Override
	protected void onDestroy() {
		// Clearing the static reference stops a later WeChat result from reaching a destroyed
		// screen.
		WXPayEntryActivity.setAlipayResult(null);
		super.onDestroy();
	}

	@JavascriptInterface
	public void TokenError() {
		Conn.goToLogin(this);
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(String text) {
		Alert.Alert_QR(this, text);
	}

	// 微信支付，订单信息 OrderNum, OrderName, Totalfee
	@JavascriptInterface
	public void Alert_QX_QR_WP(final String order) {
		pay(order, true);
	}

	// 支付宝，订单信息 OrderNum, OrderName, OrderInfo, Totalfee
	@JavascriptInterface
	public void Alert_QX_QR_AP(final String order) {
		pay(order, false);
	}

	/**
	 * Malformed JSON or a missing key reports failure at once, which shows the failure alert.
	 */
	private void pay(String order, boolean wx) {
		try {
			JSONObject o = new JSONObject(order);
			if (wx) {
				wxAlipay.pay(o.getString("OrderName"), o.getString("OrderNum"), o.getString("Totalfee"));
			} else {
				alipay.pay(o.getString("OrderNum"), o.getString("OrderName"), o.getString("OrderInfo"), o.getString("Totalfee"));
			}
		} catch (Exception e) {
			alipayResult.alipayFailed();
		}
	}

	// 银联
	@JavascriptInterface
	public void Alert_QX_QR_UP(String tn) {
		new YLPay(this).YLMessage(tn.trim());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only "success", "fail" or "cancel", in any letter case, lead to a dialog. Other values
		// and missing extras are ignored.
		if (data == null || data.getStringExtra("pay_result") == null)
			return;
		String str = data.getStringExtra("pay_result");
		if (str.equalsIgnoreCase("success")) {
			showPaySuccessDialog();
		} else if (str.equalsIgnoreCase("fail")) {
			Alert_QX_QR_A("支付失败！");
		} else if (str.equalsIgnoreCase("cancel")) {
			Alert_QX_QR_A("用户取消了支付");
		}
	}

	/**
	 * pay's failure path runs on the JavaScript bridge thread, not the UI thread, so both
	 * callbacks move to the UI thread before showing a dialog.
	 */
	private AlipayResult alipayResult = new AlipayResult() {
		public void alipaySuccess() {
			runOnUiThread(new Runnable() {
				public void run() {
					showPaySuccessDialog();
				}
			});
		}

		public void alipayFailed() {
			runOnUiThread(new Runnable() {
				public void run() {
					Alert_QX_QR_A("支付失败！");
				}
			});
		}
	};

	// 支付成功后打开全部订单
	private void showPaySuccessDialog() {
		// Confirming opens the all-orders screen and finishes this one, so Back does not return to
		// a page that has already been paid.
		final CustomDialog customDialog = new CustomDialog(this, "支付成功！", "确认", "");
		customDialog.setLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.dismiss();
				startActivity(new Intent(SXSC_PaymentView.this, Left_grzx_qbdd.class));
				finish();
			}
		});
		customDialog.show();
	}
}
