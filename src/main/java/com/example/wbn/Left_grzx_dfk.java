/*
 * Hosts the pending-payment order list as a web page and exposes this activity to its script under
 * the name wbn, so the page drives native actions: starting payments through WXAlipay, Alipay or
 * YLPay, showing alerts, opening product details and returning to login on a token error. Payment
 * outcomes come back either through the shared alipayResult callback, which moves to the UI
 * thread, or through the pay_result extra in onActivityResult. Both paths end in a success dialog
 * that finishes with RESULT_OK or in a failure alert. Leaving by the button or back key returns
 * RESULT_OK with id "0".
 */
package com.example.wbn;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.example.sxsc.SXSC_MallComInfo;
import com.example.util.CustomDialog;
import com.example.wbn.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class Left_grzx_dfk extends BaseActivity
{

private RelativeLayout RelativeLayoutJiazai;
	
	/**
	 * Toggles the loading overlay: what 0 shows it and 1 hides it; the progress callback in
	 * onCreate sends 1 when a page reaches 100 percent.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (!Thread.currentThread().isInterrupted())
			{
				switch (msg.what)
				{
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
	
	WebView webview;
	Button btn_left;
	View.OnClickListener btn_leftbnt = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The caller receives id "0" whenever the user leaves this way; onKeyDown builds the
			// same result for the back key.
			Intent data = new Intent();
			data.putExtra("id", "0");
			setResult(RESULT_OK, data);
			finish();
		}
	};
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx_dfk);		
    	
		// 注册wpiAPI 微信支付
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// wxAlipay and alipay share the single alipayResult callback, which is also handed to
		// WXPayEntryActivity through a static setter, so every payment route ends in the same
		// dialogs.
		wxAlipay = new WXAlipay(this, api);
		WXPayEntryActivity.setAlipayResult(alipayResult);
		// 注册ali支付
		alipay = new Alipay(this);
		alipay.setAlipayResult(alipayResult);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai=(RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
		// Lets the user dismiss the overlay by tapping it, even before the page has finished
		// loading.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});	
		
		webview=(WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// The list URL carries the logged-in member's id and token, read from Conn at creation
		// time only.
		webview.loadUrl(Conn.URL+"Mall/ObligationList?MemID="+Conn.getLoginUser().getMem_ID()+"&MemToken="+Conn.getLoginUser().getMem_token()+"&webview=webview");
		// The bridge is attached only on API 17 and above, where script can reach only the public
		// methods marked @JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		// Replaces the plain client set a few lines above; reaching 100 percent sends message 1 to
		// hide the overlay.
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress==100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	
	@JavascriptInterface
	public void TokenError()
	{
		Conn.goToLogin(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		Conn.Text_gwc_Count(this);
	}

	private IWXAPI api;
	private WXAlipay wxAlipay;
	@JavascriptInterface
	public void Alert_QX_QR_WP(final String Coords)
	{
		// Bridge methods run on a WebView background thread; the payment call runs on a further
		// new thread, and every failure reports through alipayResult, which posts back to the UI
		// thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					if (!TextUtils.isEmpty(Coords))
					{
						// Coords must be a JSON object holding OrderNum, OrderName and Totalfee,
						// for example {"OrderNum":"A1","OrderName":"Shoes","Totalfee":"9.90"}; a
						// missing key makes getString throw, which lands in the catch and shows
						// the failure alert.
						JSONObject orderInfo = new JSONObject(Coords);
						
						String orderID = orderInfo.getString("OrderNum");
						String subject = orderInfo.getString("OrderName");
						String price = orderInfo.getString("Totalfee");
						
						// The argument order here is subject, order number, price, unlike
						// alipay.pay below, which takes the order number first.
						wxAlipay.pay(subject, orderID, price);
					}
					else
					{
						alipayResult.alipayFailed();
					}
				}
				catch (Exception e)
				{
					alipayResult.alipayFailed();
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private Alipay alipay;
	@JavascriptInterface
	public void Alert_QX_QR_AP(final String Coords)
	{
		new Thread(new Runnable()
		{
			
			public void run()
			{
				try
				{
					if (!TextUtils.isEmpty(Coords))
					{
						// Same parsing as the method above, but OrderInfo is also required and is
						// passed as the body.
						JSONObject orderInfo = new JSONObject(Coords);
						
						String orderID = orderInfo.getString("OrderNum");
						String subject = orderInfo.getString("OrderName");
						String body = orderInfo.getString("OrderInfo");
						String price = orderInfo.getString("Totalfee");
						
						alipay.pay(orderID, subject, body, price);
					}
					else
					{
						alipayResult.alipayFailed();
					}
				}
				catch (Exception e)
				{
					alipayResult.alipayFailed();
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A null data intent, such as from a screen closed without a result, is ignored.
		if (data == null)
			return;
		String str;
		try
		{
			// Only success, fail and cancel are acted on, compared without case; other values do
			// nothing, and missing extras throw inside the try and are only printed.
			str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success"))
			{
				showPaySuccessDialog();
			}
			else if (str.equalsIgnoreCase("fail"))
			{
				Alert_QX_QR_A("支付失败！");
			}
			else if (str.equalsIgnoreCase("cancel"))
			{
				Alert_QX_QR_A("用户取消了支付");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The payment threads above call alipayFailed directly off the UI thread, so both callbacks
	 * post to the UI thread before building dialogs.
	 */
	private AlipayResult alipayResult = new AlipayResult()
	{
		public void alipaySuccess()
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					showPaySuccessDialog();
				};
			});
		}
		
		public void alipayFailed()
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					showPayFailedDialog();
				};
			});
		};
	};
	
	private void showPaySuccessDialog()
	{
		try
		{
			// Confirming and cancelling both set RESULT_OK without data and close the activity, so
			// the caller cannot tell which one happened.
			final CustomDialog customDialog = new CustomDialog(this, "支付成功", "确认", "");
			customDialog.setLeftOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					try
					{
						setResult(RESULT_OK);
						finish();
						customDialog.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			customDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					try
					{
						setResult(RESULT_OK);
						finish();
						customDialog.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				};
			});
			customDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void showPayFailedDialog()
	{
		Alert_QX_QR_A("支付失败！");
	}

	@JavascriptInterface
	public void Alert_QX_QR_UP(String tn)
	{
		YLPay lypay=new YLPay(this);		
		// tn must not be null, because trim is called on it directly outside any try.
		lypay.YLMessage(tn.trim());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the key-down event is consumed, and it returns the same id "0" result as the
		// title-bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			Intent data = new Intent();
			data.putExtra("id", "0");
			setResult(RESULT_OK, data);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@JavascriptInterface
	public void MallComInfo(int ComID)
	{
		
		try
		{
			Bundle b = new Bundle();
			// ComID is passed as an int extra, the type SXSC_MallComInfo reads it with.
			b.putInt("ComID", ComID);
			Intent i = new Intent();
			i.setClass(Left_grzx_dfk.this, SXSC_MallComInfo.class);
			i.putExtras(b);
			startActivity(i);
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}
	
	@JavascriptInterface
	public void Alert_QX_QR_A(String text)
	{
		Alert.Alert_QR(Left_grzx_dfk.this, text);
	}
	
	@JavascriptInterface
	public void Alert_QX_QR(final int payID)
	{
		try
		{
			// Asks the user to confirm the payment result: the left button (pay again) re-runs the
			// page's PayOrder, the right button (payment succeeded) opens Left_grzx_qbdd.
			final CustomDialog customDialog = new CustomDialog(Left_grzx_dfk.this, "请确认支付结果", "重新支付", "支付成功");
			customDialog.setLeftOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// The id is placed into script unquoted, so payID 15 yields javascript:
					// PayOrder(15).
					webview.loadUrl("javascript: PayOrder(" + payID + ")");
					try
					{
						customDialog.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			customDialog.setRightOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					try
					{
						Intent intent = new Intent();
						// This activity is not finished here, so it stays on the back stack under
						// the full order list.
						intent.setClass(Left_grzx_dfk.this, Left_grzx_qbdd.class);
						startActivity(intent);
						try
						{
							customDialog.dismiss();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			customDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
