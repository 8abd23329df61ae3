/*
 * Shows one bus line's live details in a WebView and feeds it the device position. It reads line
 * name, start station, boarding station and distance from the Intent that Bus_ListItem builds,
 * encodes them into a WoBusByBusNum request, and titles the screen with the line name. It also
 * starts a Baidu LocationClient; the first fix with non-zero coordinates is pushed into the page
 * by calling ViewBusDis, and then the client stops. Page script can restart it through
 * GetNowPosition, and onDestroy stops it so updates end with the screen.
 */
package com.example.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.wbn.R;

public class BusSearchDetail extends BaseActivity{
	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;
	LocationClient mLocClient;
	/**
	 * Last fix received, in bd09ll coordinates; stays 0.0 until the listener gets a location.
	 */
	double longitude=0.0,latitude=0.0;
	MyLocationListenner jwListener = new MyLocationListenner();
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search_detail_layout);
		String lineName = getIntent().getStringExtra("lineName");
		String startStation = getIntent().getStringExtra("startStation");
		String onTop = getIntent().getStringExtra("onTop");
		// Defaults to 0 when the extra is missing, and is sent as plain digits with no encoding.
		int distance = getIntent().getIntExtra("distance", 0);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(lineName);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		webview = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webview.getSettings();
		  webSettings.setJavaScriptEnabled(true);
		  webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，直接加载
		  webview.setWebChromeClient(new WebChromeClient());
		  // Text fields are each Uri.encode'd, so a station name with '&' cannot cut the query;
		  // Distance is an int and needs no escaping.
		  webview.loadUrl(Conn.URL + "/WoBus/WoBusByBusNum?BusName=" + Uri.encode(lineName) + "&StartStation="+Uri.encode(startStation) + "&OnTop=" + Uri.encode(onTop) + "&Distance=" + distance);
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		  	webview.addJavascriptInterface(this, "wbn");
		  }
		  webview.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						handler.sendEmptyMessage(1);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
		  // The listener is registered before start, so the first fix cannot arrive without a
		  // receiver.
		  mLocClient = new LocationClient(this);
		  mLocClient.registerLocationListener(jwListener); // 注册监听函数
			// 设置定位参数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// 30000 ms asks for a new fix every 30 seconds until the listener stops the client
			// after a usable fix.
			option.setScanSpan(30000);
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(true);
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			mLocClient.setLocOption(option);
			mLocClient.start();
	}

	
	/**
	 * Receives fixes from mLocClient and writes them into the shared longitude and latitude fields
	 * before forwarding them to the page.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location != null) {
				try {
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					// A fix with either coordinate exactly 0 counts as no fix, so the client keeps
					// running and tries again on the next scan.
					if(longitude != 0 && latitude != 0){
						// loadUrl is posted through runOnUiThread so the WebView is only touched
						// on the UI thread; a fix of 116.4, 39.9 runs "javascript:
						// ViewBusDis(116.4,39.9)".
						runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("javascript: ViewBusDis("+longitude+","+latitude+")");
						}
					});
						// Stopping after one good fix ends the 30-second polling; GetNowPosition
						// starts it again when the page asks.
						mLocClient.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Assigned in onCreate and read later by the location callback, which is why it is a field and
	 * not a local.
	 */
	WebView webview;
	@Override
	protected void onDestroy() {
		// Stops location updates so no fix arrives for a destroyed activity and its WebView.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Conn.Text_gwc_Count(this);
	}
	/**
	 * Built on the UI thread, so it posts to the main looper; message 0 shows the overlay and 1
	 * hides it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					// 进度条显示
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					// 进度条不显示
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	OnClickListener btn_leftbnt = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Opens BusLineDetail with the page's line name and start-end text as searchInfo and allName.
	 */
	@JavascriptInterface
	public void GetBusLineInfo(String LineName,String StartEnd){
		Intent bus_line_detail = new Intent(BusSearchDetail.this, BusLineDetail.class);
		bus_line_detail.putExtra("searchInfo", LineName);
		bus_line_detail.putExtra("allName", StartEnd);
		this.startActivity(bus_line_detail);
	}
	/**
	 * Restarts the location client; the next usable fix is pushed to ViewBusDis again and the
	 * client stops once more.
	 */
	@JavascriptInterface
	public void GetNowPosition(){
		mLocClient.start();
	}
}
