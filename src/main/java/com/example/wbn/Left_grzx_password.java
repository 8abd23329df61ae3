/*
 * Shows the change-password page in a WebView, passing the member ID as Mid along with the token,
 * and takes JavaScript calls from the page through the "wbn" object. Page progress of 100 posts
 * message 1 so handler hides the loading overlay. Both Login and TokenError end in clearAndLogin.
 * That method overwrites the stored credentials, swaps in an empty LoginUser on Conn, opens Login
 * and finishes this screen.
 */
package com.example.wbn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.util.CustomDialog;

//修改密码

public class Left_grzx_password extends BaseActivity {

	private RelativeLayout RelativeLayoutJiazai;

	Button btn_left;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx_password);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay hides it before loading completes.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);

			}
		});
		
		WebView webview = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.URL + "Drawer/AppEditPassWord?Mid="
				+ (Conn.getLoginUser().getMem_ID()) + "&MemToken="
				+ Conn.getLoginUser().getMem_token() + "&webview=webview");
		// Registered only on API 17 and above; older devices get no bridge.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		// Replaces the client set just above; only this listener reports progress.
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
	 * Message 0 shows the overlay and 1 hides it, on the main thread that built this activity.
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
	
	@Override
	protected void onStart() {
		super.onStart();
		Conn.Text_gwc_Count(this);
		
	}

	@JavascriptInterface
	public void Login(String TiShi) {
		try {
			// The dialog has only a "关闭" button. Tapping it and cancelling the dialog both call
			// clearAndLogin, so the session is cleared however the dialog goes away.
			final CustomDialog customDialog = new CustomDialog(this, TiShi, "关闭", "");
			customDialog.setLeftOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// clearAndLogin has already finished the activity by the time dismiss runs, so
					// the dismiss is guarded and a failure is only printed.
					clearAndLogin();
					try {
						customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					clearAndLogin();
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
	/*
	 * 弹出提示框
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String TiShi) {
		
		Alert.Alert_QR(this, TiShi);
		
	}
	


	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * commit is synchronous, so the stored Mem_ID, Men_Phone and Mem_Token are already overwritten
	 * when Login starts. Exceptions are printed, which can leave the user on this screen.
	 */
	private void clearAndLogin() {
		try {
			SharedPreferences mySharedPreferences = getSharedPreferences("test",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putInt("Mem_ID", 0);
			editor.putString("Men_Phone", "");
			editor.putString("Mem_Token", "");

			editor.commit();
			Conn.setLoginUser(new LoginUser());

			Intent it = new Intent(Left_grzx_password.this, Login.class);
			startActivity(it);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The wallet screens call Conn.goToLogin for a bad token, but here it runs the same clearing
	 * as Login, without a dialog.
	 */
	@JavascriptInterface
	public void TokenError() {
		clearAndLogin();
	}
}
