/*
 * Shows nearby bus stops in a WebView, loaded once the device position is known. onCreate sets up
 * the page with JavaScript and the "wbn" bridge, then starts a Baidu location client that reports
 * a fix every second. The first fix with non-zero coordinates loads the nearby-stops page with
 * lng/lat and stops locating. Page JavaScript calls back into Alert_QX_QR_A or GetBusLineInfo,
 * which opens BusLineDetail.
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

public class BusAround extends BaseActivity {
	Button btn_left;
	WebView webview;
	LocationClient mLocClient;
	double longitude = 0;// 经度
	double latitude = 0;// 纬度
	MyLocationListenner jwListener = new MyLocationListenner();// 获取经纬度的监听器
	private RelativeLayout RelativeLayoutJiazai;// 加载
	/**
	 * Message 0 shows the loading overlay and 1 hides it. Only 1 is sent here, when page progress
	 * reaches 100.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
		};
	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search_layout);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("周边公交");
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay hides it early.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				
			}
		});
		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);// 启用js
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebChromeClient(new WebChromeClient());
		// The page can call into this activity only on API 17 and up, and then only through
		// methods marked @JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		// Replaces the plain WebChromeClient set just above.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}

				super.onProgressChanged(view, newProgress);
			}
		});

		// 声明定位客户端类
		mLocClient = new LocationClient(this);
		// 注册获取经纬度的监听器
		mLocClient.registerLocationListener(jwListener);
		// 定位的相关设置
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms span makes the client report again every second until it is stopped.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位
		mLocClient.setLocOption(option);
		mLocClient.start();
	};

	/**
	 * 获取当前用户所在的经纬度
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			// A zero coordinate is treated as no fix. The GPS toast then repeats on each callback
			// until a real fix arrives.
			if (longitude != 0 && latitude != 0) {
				// WebView must be used on the UI thread, so the load is posted there.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {				
							webview.loadUrl(Conn.URL
									+ "WoBus/GetWoBusNearBy?lng=" + longitude
									+ "&lat=" + latitude);
					}

				});
				// Stopping after the first good fix makes the page load only once.
				mLocClient.stop();// 停止定位

			} else {
				Toast.makeText(BusAround.this, "请打开GPS定位", Toast.LENGTH_LONG)
						.show();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 销毁时停止定位
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops updates if the activity closes before any good fix arrived.
		if (mLocClient != null)
			mLocClient.stop();
	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		Conn.Text_gwc_Count(BusAround.this);
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(String errorMsg) {
		Alert.Alert_QR(BusAround.this, errorMsg);

	}

	@JavascriptInterface
	public void GetBusLineInfo(String searchInfo, String allName) {
		// Both strings are passed unchanged as extras under the keys BusLineDetail reads.
		Intent intent = new Intent(BusAround.this, BusLineDetail.class);
		intent.putExtra("searchInfo", searchInfo);
		intent.putExtra("allName", allName);
		startActivity(intent);
	}

}
