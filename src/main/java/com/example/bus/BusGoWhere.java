/*
 * Shows a route-query web page centred on the device's current position and lets that page open a
 * transfer-plan list. onCreate sets up the title, a loading overlay, the WebView and a location
 * client that reports every 1000 ms. The first fix with nonzero coordinates loads the page with
 * lng and lat on the UI thread and then stops the client. The page's progress callback posts
 * message 1 to the handler to hide the overlay. The page calls GetBusPlanList and Alert_QX_QR_A
 * through the name wbn.
 */
package com.example.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.wbn.R;

/**
 *	公交 -- 我要去哪
 */
public class BusGoWhere extends BaseActivity{
	
	Button btn_left;//左按钮
	WebView webview;//声明webview
	LocationClient mLocClient;
	/**
	 * Both stay 0 until a fix arrives, and the listener treats 0 in either value as no fix.
	 */
	double longitude=0,latitude=0;//经度，纬度
	/*声明加载页的对象*/
	private RelativeLayout RelativeLayoutJiazai;
	
	//定位回调
	MyLocationListenner jwListener=new MyLocationListenner();
	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_go_where_layout);
		//获取左按钮控件...
		btn_left=(Button) findViewById(R.id.btn_left);
		//为左按钮添加事件
		btn_left.setOnClickListener(btn_leftbnt);
		/*设置页面标题*/
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("我要去哪");
		/*加载页*/
		RelativeLayoutJiazai=(RelativeLayout)findViewById(R.id.RelativeLayoutJiazai); 
		// Tapping the overlay hides it by hand, so a page that never reports 100% progress does
		// not leave it covering the WebView.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() 
		{
		       public void onClick(View v) 
		       {
		    	   	RelativeLayoutJiazai.setVisibility(View.INVISIBLE); 
		       }
		}) ; 
		//获取webview..
		webview=(WebView) findViewById(R.id.webView1);
		//设置启用js
		webview.getSettings().setJavaScriptEnabled(true);
		//设置缓冲机制
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//重写webview的chromeclient
		webview.setWebChromeClient(new WebChromeClient());

		//注册供js调用的接口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The whole activity is exposed, but the page can reach only its @JavascriptInterface
			// methods; below API 17 nothing is registered and the page's calls to wbn have no
			// target.
			webview.addJavascriptInterface(this, "wbn");
		}
		
		//是否显示加载页，在进度改变的时候调用
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			/*进度改变的时候调用*/
			public void onProgressChanged(WebView view, int newProgress) {
				//如果加载进度达到100，隐藏加载页
				if(newProgress==100){
					handler.sendEmptyMessage(1);//隐藏加载页
				}
				//调用父类方法
				super.onProgressChanged(view, newProgress);
			}
		});
		//获得定位
	    mLocClient = new LocationClient(this);
	    mLocClient.registerLocationListener(jwListener);
	    LocationClientOption option = new LocationClientOption();  
        option.setOpenGps(true);//打开gps  
        option.setCoorType("bd09ll");     //设置坐标类型
        // Fixes keep arriving every 1000 ms until the listener stops the client after the first
        // usable one.
        option.setScanSpan(1000);     
        option.setIsNeedAddress(true);   
        option.setNeedDeviceDirect(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocClient.setLocOption(option);
        mLocClient.start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Conn.Text_gwc_Count(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client is stopped here in case no usable fix ever arrived; after a good fix it is
		// already stopped.
		mLocClient.stop();
	}

/*
 * 	等待动画中心
 * ******************************************************************************************************
 */
	/*1为隐藏动画，0为显示动画*/
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 0 shows the overlay and 1 hides it; this activity only ever sends 1.
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);//显示加载页
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);//隐藏加载页
					break;				
				}
			}
			super.handleMessage(msg);
		}
	};
/*
 * 	服务器中心
 * ******************************************************************************************************
 */
	/**
	 * 获得线路
	 */
	@JavascriptInterface
	public void GetBusPlanList(String sp,String ep){
		//打开换乘方案列表界面
		Intent intent =new Intent(this ,BusPlanList.class);
		//传入起点和终点
		intent.putExtra("startPlace", sp);
		// The page's strings are forwarded unchanged, null included, and nothing checks that
		// either place is set.
		intent.putExtra("endPlace", ep);
		//执行界面切换（不需要返回值）
		startActivity(intent);
	}
	
/*
 *  方法中心
 * ******************************************************************************************************
 */
	
	/*
	 * 弹出窗口 - text（窗体显示的内容） 
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String text){
		Alert.Alert_QR(this, text);
	}
	
/*
 *  事件中心
 * ******************************************************************************************************
 */
	//左按钮
	View.OnClickListener btn_leftbnt=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {	
			//finish
			finish();
		}
	};

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			longitude = location.getLongitude();
			latitude=location.getLatitude();
			
			// A fix with latitude or longitude exactly 0 is taken as GPS being off: the toast
			// shows and the client keeps running, so the toast can repeat every second.
			if(longitude == 0 || latitude == 0){
				Toast.makeText(BusGoWhere.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
			}else{
				// loadUrl must run on the UI thread, so the page load is posted there from the
				// location callback.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						//在webview中显示地址
						webview.loadUrl(Conn.URL+"WoBus/RouteQuery?lng="+longitude+"&lat="+latitude);
					}
				});
				// Stopping after the first good fix means the page loads once rather than once per
				// second.
				mLocClient.stop();
			}
			
		}
		public void onReceivePoi(BDLocation poiLocation) {}
	}
	
}
