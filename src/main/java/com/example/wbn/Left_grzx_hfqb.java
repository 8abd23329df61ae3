/*
 * Shows the wallet page in a WebView and lets that page open native screens through JavaScript
 * calls on the "wbn" object. onCreate wires the back button and the loading overlay. onStart
 * reloads the page with the current member ID and token every time the activity becomes visible,
 * so returning from a screen it launched shows fresh data. When page progress reaches 100, message
 * 1 goes to handler, which hides the overlay. The annotated methods are what the page calls to
 * open the give-flow, top-up or explanation screens, to confirm a flow purchase, or to report a
 * bad token.
 */
package com.example.wbn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.util.CustomDialog;
import com.example.yyt.YytBuyFlows;
import com.example.yyt.YytGiveFlows;

//钱包界面

public class Left_grzx_hfqb extends BaseActivity {

	private RelativeLayout RelativeLayoutJiazai;

	Button btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx_hfqb);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay hides it, so the user can reach the page before loading finishes.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);

			}
		});

	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onStart() {
		super.onStart();
		
		Conn.Text_gwc_Count(this);
		WebView webview = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.URL + "Drawer/AppShowhfqb?MemID="
				+ (Conn.getLoginUser().getMem_ID()) + "&MemToken="
				+ Conn.getLoginUser().getMem_token() + "&webview=webview");
		// The bridge is registered only on API 17 and above; on older devices the page's calls to
		// wbn reach none of the annotated methods below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		// This client replaces the plain one set above, so only this progress listener is active.
		webview.setWebChromeClient(new WebChromeClient() {  
	        public void onProgressChanged(WebView view, int progress) {  
	            //   当加载到100%的时候 加载层自动消失  
	      
	            	if(progress == 100){
	            		handler.sendEmptyMessage(1);
	            	}
	            super.onProgressChanged(view, progress);  
	        }  
	    });
		
	}
	/**
	 * Built with the activity on the main thread, so overlay visibility always changes on that
	 * thread; message 0 shows the overlay and 1 hides it, and only 1 is sent in this class.
	 */
	Handler handler = new Handler() {  
        public void handleMessage(android.os.Message msg){  
        	if (!Thread.currentThread().isInterrupted()) {  
        		switch(msg.what){    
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
	/*
	 * 显示赠送流量页面
	 */
	@JavascriptInterface
	public void AppShowGiveFlows() {
		Intent it = new Intent(this, YytGiveFlows.class);
		startActivity(it);
	}

	/*
	 * 显示充值钱包页面
	 */
	@JavascriptInterface
	public void AppShowFareWallet() {
		Intent it = new Intent(this, Left_grzx_hfqb1.class);
		startActivity(it);
	}

	/*
	 * 显示本钱包说明
	 */
	@JavascriptInterface
	public void ShowWalletExplain() {
		Intent it = new Intent(this, Left_grzx_hfqb_info.class);
		startActivity(it);
	}

	/*
	 * 购买流量确认dialog
	 */
	@JavascriptInterface
	public void Alert_QX_QR_Confirm(String TiShi) {

		// Any exception while building or showing the dialog is printed and swallowed, so the page
		// gets nothing back.
		try {
			final CustomDialog customDialog = new CustomDialog(this, TiShi, "购买", "取消");
			// The left button, labelled "购买", opens YytBuyFlows with isBuyFlow set to true and
			// then closes the dialog; the right button only closes it.
			customDialog.setLeftOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent it = new Intent(Left_grzx_hfqb.this, YytBuyFlows.class);
					it.putExtra("isBuyFlow", true);
					startActivity(it);
					try{
						
					customDialog.dismiss();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.setRightOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					try{
						
						customDialog.dismiss();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	public void TokenError() {
		Conn.goToLogin(this);
	}
	
	/**
	 * Finishing returns to whichever screen opened the wallet.
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
}
