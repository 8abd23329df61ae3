/*
 * Password-recovery screen that shows the server's Mall/ForgetPwd page in a WebView, with a
 * loading overlay that is hidden when loading completes. On API 17 and later the page can call the
 * "wbn" bridge: ChangePwd opens Login_ChangePwd for a phone number, and Alert_QX_QR_A passes text
 * to Alert.Alert_QR. onStart calls Conn.Text_gwc_Count on every return to the foreground.
 */
package com.example.wbn;

import android.annotation.SuppressLint;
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

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;

public class Login_ForgetPwd extends BaseActivity {
    Button btn_left;
    private RelativeLayout RelativeLayoutJiazai;     //加载中、点击加载
    
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forgetpwd);	
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai=(RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Tapping the overlay hides it even while the page is still loading.
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});  //点击隐藏加载提示
		//---------------------------webView----------	
		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);// 使JS有效
		webview.setWebChromeClient(new WebChromeClient()); 
		webview.loadUrl(Conn.URL +"Mall/ForgetPwd");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The bridge is added only from API 17, where the page can call only methods annotated
			// with @JavascriptInterface.
			webview.addJavascriptInterface(this, "wbn");
		}
		//------加载条--------
		webview.setWebChromeClient(new WebChromeClient()
		{
			// Replaces the client set just above; it posts what 1 only at 100 percent progress.
			public void onProgressChanged(WebView view, int progress) 
			{
				if (progress == 100)
					handler.sendEmptyMessage(1); // 加载完毕后隐藏滚轮
				super.onProgressChanged(view, progress);
			}
		});
		//-----------------------------------------
	}
	
	//控制加载提示的显示与隐藏
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		   if (!Thread.currentThread().isInterrupted()) {
				// what 0 shows the overlay and 1 hides it; other values change nothing.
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
	
	// 退出界面
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Login_ForgetPwd.this.finish();
		}
	};
	
	@Override
	protected void onStart() {
	    super.onStart();	
		Conn.Text_gwc_Count(Login_ForgetPwd.this); //购物车
	}
	
    //修改密码界面-----------
	@JavascriptInterface
	public void ChangePwd(String MPhone) 
	{
		try 
		{
			Bundle b = new Bundle(); 
			// The key must stay "MPhone", the name Login_ChangePwd reads from its extras to build
			// its page URL.
			b.putString("MPhone",MPhone);
			Intent intent = new Intent();
			intent.setClass(this, Login_ChangePwd.class);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception ex) { ex.getMessage(); }
	}
	
	@JavascriptInterface
	public void Alert_QX_QR_A(String text)
	{
		Alert.Alert_QR(Login_ForgetPwd.this, text);
	}
}
