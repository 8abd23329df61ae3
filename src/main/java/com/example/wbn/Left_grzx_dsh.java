/*
 * Shows the awaiting-receipt order list in a web page and exposes this activity to its script as
 * wbn, so the page can open logistics, return and evaluation screens, show alerts, or reload the
 * list after an alert. Confirming receipt is a round trip. GetPWD warns the user, stores TraID in
 * a field and starts Left_grzx_dsh_pwd for a result. onActivityResult then passes that TraID, the
 * returned Pwd and the member token into the page's OpenConfirmReceiptPwdView. Leaving by the
 * button or back key returns RESULT_OK with id "0".
 */
package com.example.wbn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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

import org.json.JSONObject;

public class Left_grzx_dsh extends BaseActivity
{

	private RelativeLayout RelativeLayoutJiazai;
	
	/**
	 * What 0 shows the loading overlay and 1 hides it; the progress callback sends 1 once a page
	 * finishes loading.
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
		setContentView(R.layout.left_grzx_dsh);		
    	
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai=(RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});	
		webview=(WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// skip=0 requests the first page of the list; AppMemberWaitGoodsList can later reload it
		// with another skip.
		webview.loadUrl(Conn.URL+"Drawer/AppMemberWaitGoodsList?MID="+Conn.getLoginUser().getMem_ID()+"&skip=0"+"&MemToken="+Conn.getLoginUser().getMem_token()+"&webview=webview");
		// The bridge is attached only on API 17 and above, where script sees only the methods
		// marked @JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		// Replaces the plain client set above so that full progress hides the overlay.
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
	
	@Override
	protected void onStart()
	{
		super.onStart();
		Conn.Text_gwc_Count(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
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
	public void GetPWD(final int TraID)
	{
		try
		{
			// The dialog's single left button, labelled close, is what continues to the password
			// screen after the warning about confirming only once goods have arrived.
			final CustomDialog customDialog = new CustomDialog(Left_grzx_dsh.this, "请您收到货品后再确认收货，避免财货两空!", "关闭", "");
			customDialog.setLeftOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Kept in a field because onActivityResult needs it later; only one
					// confirmation can be pending, and a second GetPWD click overwrites the stored
					// id.
					Left_grzx_dsh.this.TraID = TraID;
					Intent intent = new Intent();
					intent.setClass(Left_grzx_dsh.this, Left_grzx_dsh_pwd.class);
					Left_grzx_dsh.this.startActivityForResult(intent, request_Code);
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
			customDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Identifies the password screen's result in onActivityResult; TraID starts at 0 until GetPWD
	 * sets it.
	 */
	public int request_Code = 1;
	public int TraID = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed password screen does nothing here, since both the request code and
		// RESULT_OK must match.
		if (requestCode == request_Code && resultCode == RESULT_OK)
		{
			// For TraID 42 and Pwd abc this loads
			// javascript:OpenConfirmReceiptPwdView(42,"abc",'token'); a missing Pwd becomes the
			// quoted text "null" through String.valueOf.
			String Pwd = data.getStringExtra("Pwd");
			// the password is quoted as a JS string literal so quotes in it cannot break the call
			webview.loadUrl("javascript:OpenConfirmReceiptPwdView(" + TraID + "," + JSONObject.quote(String.valueOf(Pwd)) + ",'" + Conn.getLoginUser().getMem_token() + "')");
		}
	}
	
	@JavascriptInterface
	public void TokenError()
	{
		Conn.goToLogin(this);
	}
	
	@JavascriptInterface
	public void AppMemberWaitGoodsList(final int MID, final int skip, String alertString)
	{
		try
		{
			// Shows the page's message; closing the dialog reloads the list with the MID and skip
			// the page supplied, not the logged-in member id used in onCreate.
			final CustomDialog customDialog = new CustomDialog(Left_grzx_dsh.this, alertString, "关闭", "");
			customDialog.setLeftOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					try
					{
						// For MID 7 and skip 10 this loads Conn.URL +
						// "Drawer/AppMemberWaitGoodsList?MID=7&skip=10&MemToken=…&webview=webview".
						webview.loadUrl(Conn.URL + "Drawer/AppMemberWaitGoodsList?MID=" + MID + "&skip=" + skip + "&MemToken=" + Conn.getLoginUser().getMem_token() + "&webview=webview");
					}
					catch (Exception ex)
					{
						ex.getMessage();
					}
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
			customDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void AppLogisticsInfo(int MID, int TraID)
	{
		try
		{
			// The keys MID and TraID match what Left_grzx_dsh_wl reads with getInt.
			Bundle b = new Bundle();
			b.putInt("MID", MID);
			b.putInt("TraID", TraID);
			Intent i = new Intent();
			i.setClass(Left_grzx_dsh.this, Left_grzx_dsh_wl.class);
			i.putExtras(b);
			startActivity(i);
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}
	
	@JavascriptInterface
	public void ReturnGoods(int PayID, int ComID, int balance)
	{
		// Forwards all three values as int extras to Left_grzx_ReturnGoods; unlike its neighbours,
		// this method has no try around the launch.
		Bundle b = new Bundle();
		b.putInt("PayID", PayID);
		b.putInt("ComID", ComID);
		b.putInt("balance", balance);
		Intent i = new Intent();
		i.setClass(Left_grzx_dsh.this, Left_grzx_ReturnGoods.class);
		i.putExtras(b);
		startActivity(i);
	}
	
	@JavascriptInterface
	public void Evaluate(int PayID)
	{
		try
		{
			// PayID is the only extra Left_grzx_qbdd_pj receives from here.
			Bundle b = new Bundle();
			b.putInt("PayID", PayID);
			Intent i = new Intent();
			i.setClass(Left_grzx_dsh.this, Left_grzx_qbdd_pj.class);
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
		Alert.Alert_QR(Left_grzx_dsh.this, text);
	}
}
