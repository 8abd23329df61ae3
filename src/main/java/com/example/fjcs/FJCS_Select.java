/*
 * Shows stores near a position. The launch extras distanse, longitude, latitude and Device build
 * the StoreNearby page URL. The activity is exposed as the "wbn" bridge, so the page can open the
 * map, collect a store, leave feedback or show an alert. The distance button opens FJCS_JuLi for a
 * result, and the chosen label is turned into metres and the page reloaded. The loading overlay is
 * hidden by the same progress and handler pattern as the yellow-pages fragment.
 */
package com.example.fjcs;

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
import com.example.dzhy.DZHY_StoreEvaluate;
import com.example.wbn.Login;
import com.example.wbn.R;

/**
 * 
 * @description 查询页面
 */
public class FJCS_Select extends BaseActivity {
	private RelativeLayout RelativeLayoutJiazai;
	Button btn_left;
	Button btn_juli;
	Double longitude=0.0;//经度
	Double latitude=0.0;//纬度
	String Device="";
	WebView webview;
	/**
	 * Message 0 shows the overlay and 1 hides it; only 1 is sent here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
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
	View.OnClickListener btn_leftbnt =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	}; 
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout3_fjcs_select);
		Conn.Text_gwc_Count(this);
		// The launching intent must carry extras. Missing keys read as 0, 0.0 or null.
		Bundle bundle = getIntent().getExtras();
		int distanse =  bundle.getInt("distanse");
		longitude=  bundle.getDouble("longitude");
		latitude=  bundle.getDouble("latitude");
		Device=  bundle.getString("Device");
		btn_left=(Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		
		RelativeLayoutJiazai = (RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);	
		btn_juli=(Button) findViewById(R.id.btn_juli);//距离
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		    }
		});
		webview = (WebView)findViewById(R.id.webView1);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());  
        // For example, longitude 120.1, latitude 30.2 and distanse 500 give
        // "StoreNearby?longitude=120.1&latitude=30.2&Distance=500&Device=" followed by the device
        // value.
        webview.loadUrl(Conn.URL+"Mall/StoreNearby?longitude="+String.valueOf(longitude)+"&latitude="+String.valueOf(latitude)+"&Distance="+distanse+"&Device="+Device);  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(this,"wbn");
        }
        //html加载取消loading
        webview.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		if(newProgress==100){	 
        			handler.sendEmptyMessage(1);  
        		}
        		super.onProgressChanged(view, newProgress);
        	}
		});	
		
 
	}
	//html跳电子地图  
	@JavascriptInterface
	public void StoreMap(int id) {
		try {
				Bundle b = new Bundle();
				b.putInt("id", id); //商店id
				Intent mIntent = new Intent();
				mIntent.setClass(this, FJCS_StoreMap.class);
				mIntent.putExtras(b);
				startActivity(mIntent);	
		}catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	
	//html中调用收藏
	@JavascriptInterface
	public void StoreMemID(int ShopID){
		if (Conn.isLogin()){//已经登录了，则直接调用js（页面在桥接线程调用，webview须在主线程操作）
			runOnUiThread(new Runnable() {
				public void run() {
					// The token is wrapped in single quotes inside the script, while the shop and
					// member ids are passed as bare values to the page's StoreColl function.
					webview.loadUrl("javascript: StoreColl("+ShopID+","+Conn.getLoginUser().getMem_ID()+",'"+Conn.getLoginUser().getMem_token()+"')"); 
				}
			});
		}else{//未登录，则去登录页面 
			startActivity(new Intent(this, Login.class));
		}
	}
	
	//意见反馈
	@JavascriptInterface
	public void StoreEvaluate(String Name,int ID){
		// Same extras as the row feedback action: ID, Name and Type 1.
		try {
				Bundle b = new Bundle();
				b.putInt("ID", ID); //商店id
				b.putString("Name", Name); //名称
				b.putInt("Type", 1);
				Intent mIntent = new Intent();
				mIntent.setClass(this, DZHY_StoreEvaluate.class);
				mIntent.putExtras(b);
				startActivity(mIntent);	
		}catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	/**
	 * Shared by onjuli and onActivityResult so the picker's result can be matched to its request.
	 */
	public int request_Code = 1;
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns RESULT_CANCELED and leaves the button and page unchanged.
		if (requestCode == request_Code && resultCode == RESULT_OK) {
			String name = data.getStringExtra("name");
            // The overlay shown here is hidden again when the reloaded page reaches 100 percent.
            RelativeLayoutJiazai.setVisibility(View.VISIBLE); 
            btn_juli.setText(name);  
            // Labels map to metres, for example "1公里" gives Distance=1000. Any other label changes
            // the button text but reloads nothing, so the overlay stays until tapped.
            if (name.equals("50米")){
            	 webview.loadUrl(Conn.URL+"Mall/StoreNearby?longitude="+String.valueOf(longitude)+"&latitude="+String.valueOf(latitude)+"&Distance="+50+"&Device="+Device);  
            }else if  (name.equals("100米")){
            	 webview.loadUrl(Conn.URL+"Mall/StoreNearby?longitude="+String.valueOf(longitude)+"&latitude="+String.valueOf(latitude)+"&Distance="+100+"&Device="+Device);  
            }else if  (name.equals("300米")){
            	 webview.loadUrl(Conn.URL+"Mall/StoreNearby?longitude="+String.valueOf(longitude)+"&latitude="+String.valueOf(latitude)+"&Distance="+300+"&Device="+Device);  
            }else if  (name.equals("500米")){
            	 webview.loadUrl(Conn.URL+"Mall/StoreNearby?longitude="+String.valueOf(longitude)+"&latitude="+String.valueOf(latitude)+"&Distance="+500+"&Device="+Device);  
            }else if  (name.equals("1公里")){
            	 webview.loadUrl(Conn.URL+"Mall/StoreNearby?longitude="+String.valueOf(longitude)+"&latitude="+String.valueOf(latitude)+"&Distance="+1000+"&Device="+Device);  
            }
            
		}
	}
	
	
	//弹出确认提示框
	@JavascriptInterface
	public void Alert_QX_QR_A(String BackMsg){
		// Lets the page show a confirmation dialog with its own message.
		Alert.Alert_QR(this, BackMsg);
	}
	
	public void onjuli(View view){
	    Intent intent = new Intent();
		intent.setClass(this, FJCS_JuLi.class);
		// Starts the picker with request_Code; the chosen label comes back in onActivityResult.
		startActivityForResult(intent, request_Code);
	}
	
	
}
