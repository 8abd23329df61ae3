package com.example.sxsc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.bll.Alert;
import com.example.bll.Alipay;
import com.example.bll.AlipayResult;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.bll.WXAlipay;
import com.example.bll.YLPay;
import com.example.util.CustomDialog;
import com.example.wbn.Left_grzx_qbdd;
import com.example.wbn.R;
import com.example.wbn.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

// 订单支付页面
public class SXSC_PaymentView extends BaseActivity {

	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;
	private WXAlipay wxAlipay;
	private Alipay alipay;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout5_sxsc_paymentview);

		// 微信支付、支付宝
		wxAlipay = new WXAlipay(this, WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"));
		WXPayEntryActivity.setAlipayResult(alipayResult);
		alipay = new Alipay(this);
		alipay.setAlipayResult(alipayResult);

		int PayID = getIntent().getIntExtra("PayID", 0);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
		webView.loadUrl(Conn.URL + "Mall/PaymentView?PayID=" + PayID + "&MemID=" + Conn.getLoginUser().getMem_ID()
				+ "&MemToken=" + Conn.getLoginUser().getMem_token() + "&webview=webview");
		webView.addJavascriptInterface(this, "wbn");
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		WXPayEntryActivity.setAlipayResult(null);
		super.onDestroy();
	}

	public void TokenError() {
		Conn.goToLogin(this);
	}

	public void Alert_QX_QR_A(String text) {
		Alert.Alert_QR(this, text);
	}

	// 微信支付，订单信息 OrderNum, OrderName, Totalfee
	public void Alert_QX_QR_WP(final String order) {
		pay(order, true);
	}

	// 支付宝，订单信息 OrderNum, OrderName, OrderInfo, Totalfee
	public void Alert_QX_QR_AP(final String order) {
		pay(order, false);
	}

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
	public void Alert_QX_QR_UP(String tn) {
		new YLPay(this).YLMessage(tn.trim());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
