/*
 * Shows logistics for one order in a web page. MID and TraID arrive as int extras set by
 * Left_grzx_dsh.AppLogisticsInfo and go into the AppLogisticsInfo URL together with the member
 * token. The loading overlay is hidden once progress reaches 100, and the only bridge call the
 * page can make is TokenError through wbn.
 */
package com.example.wbn;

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

import com.example.bll.BaseActivity;
import com.example.bll.Conn;

public class Left_grzx_dsh_wl extends BaseActivity
{

	private RelativeLayout RelativeLayoutJiazai;
	
	/**
	 * What 0 shows the overlay and 1 hides it; only the progress callback below sends a message,
	 * and it always sends 1.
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
	
	Button btn_left;
	View.OnClickListener btn_leftbnt = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Finishes without setting a result, unlike the list screens that return id "0".
			finish();
		}
	};
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx_dsh_wl);		
		// A launch with no extras leaves bundle null and fails on the next line; a missing key
		// makes getInt return 0.
		Bundle bundle = getIntent().getExtras();
    	int MID = bundle.getInt("MID");
    	int TraID = bundle.getInt("TraID");
    	
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai=(RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});	
		
		WebView webview=(WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// For MID 7 and TraID 42 this loads Conn.URL +
		// "Drawer/AppLogisticsInfo?MID=7&TraID=42&MemToken=…&webview=webview".
		webview.loadUrl(Conn.URL+"Drawer/AppLogisticsInfo?MID="+MID+"&TraID="+TraID+"&MemToken="+Conn.getLoginUser().getMem_token()+"&webview=webview");
		// Attached only on API 17 and above, after loadUrl has already been called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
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
		// Runs on every start, including returns from other screens, not only on first creation.
		Conn.Text_gwc_Count(this);
	}
}
