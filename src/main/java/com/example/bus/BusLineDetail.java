/*
 * Shows one bus line's details in a WebView and connects the page to native features: favouriting
 * the line, a stop reminder run by BusNotifyService, the current position and cached station data.
 * onCreate first restores the login, then takes the search conditions from the intent, or, when
 * opened to cancel a reminder, from the service's static fields or saved preferences. It checks
 * the favourite state on a worker thread and loads a URL built from the search info, the saved
 * reminder state and the cached station data. The page calls back through the name wgj.
 */
package com.example.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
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
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.service.BusNotifyService;
import com.example.util.CustomDialog;
import com.example.util.SharedPreferencesUtil;
import com.example.wbn.Login;
import com.example.wbn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公交详情 供java与js交互
 * 
 * */
public class BusLineDetail extends BaseActivity {

	Button btn_left;// 左按钮
	private Button rightButton;
	WebView webview;// 声明webview
	LocationClient mLocClient;
	double longitude = 0, latitude = 0;// 经度，纬度
	double endlongitude = 0, endlatitude =0;// 经度，纬度
	/* 声明加载页的对象 */
	private RelativeLayout RelativeLayoutJiazai;
	// 定位回调
	MyLocationListenner jwListener = new MyLocationListenner();

	private String titleString = "";
	/**
	 * Read from the busnotify preferences by getNotifyState and sent to the page as Status;
	 * setNotifyState writes preferences only and does not update this field.
	 */
	private boolean isNortify = false; // 提醒操作状态
	private String notifyAllName = ""; // 开起提醒线路标示
	/**
	 * JSON whose BusName key becomes the title; it is URL-encoded into the page address.
	 */
	private String searchInfo = "";
	private String allName;

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// The handler only stores the position, and the page reads it later through
			// GetNowPosition.
			try {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		clearSameActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_line_info);
		// This runs before anything else so that the favourite check below can use a restored
		// member ID.
		initUser();
		//从通知取消提醒进入时，停止提醒服务并恢复查询条件
		boolean isCancle = getIntent().getBooleanExtra("cancle", false);
		// Cancel path: the service is stopped and the state is saved as off before the conditions
		// are restored. If the service's static fields are empty, the conditions come from the
		// saveSearchInfo preferences.
		if (isCancle) {
			Intent intent = new Intent(this, BusNotifyService.class);
			stopService(intent);
			setNotifyState(false);
			searchInfo = BusNotifyService.searchInfo;
			allName = BusNotifyService.allName;
			if(TextUtils.isEmpty(searchInfo) || TextUtils.isEmpty(allName)){
				getSearchInfoFromSave();
			}
		}else{
			searchInfo = getIntent().getStringExtra("searchInfo");
			allName = getIntent().getStringExtra("allName");
		}
		rightButton = (Button) this.findViewById(R.id.btn_right);
		rightButton.setOnClickListener(rightClickListener);
		
		/*是否收藏过此条路线*/
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// This runs on a worker thread. Only a true options value changes the button,
					// so an empty reply or an exception leaves the unfavourited look.
					String urlString = "CheckAppMemCollBus?MemID="+Conn.getLoginUser().getMem_ID()+"&AllName="+allName;
					String result = BllHttpGet.send(urlString);
					if(!TextUtils.isEmpty(result)){
						JSONObject json = new JSONObject(result);
						boolean isCollectioned = json.getBoolean("options");
						if(isCollectioned){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									rightButton.setBackgroundResource(R.drawable.bus_line_collection);
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		try {
			// If searchInfo is null or not JSON, the exception is swallowed and the title keeps
			// its layout text.
			JSONObject json = new JSONObject(searchInfo);
			titleString = json.getString("BusName");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置标题
		if(!TextUtils.isEmpty(titleString)){
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(titleString);
		}
		// 获取左按钮控件...
		btn_left = (Button) findViewById(R.id.btn_left);
		// 为左按钮添加事件
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		
		/*获取本地提醒信息*/
		getNotifyState();
		
		/*获取缓存数据*/
		String caCheInfo = SharedPreferencesUtil.getCollectionBusData(this, allName);
		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebChromeClient(new WebChromeClient());
		// The page receives the search info, the line that has a reminder on, the saved reminder
		// flag and any cached station data. getNotifyState must run before this line, because it
		// fills the two reminder values.
		String url=Conn.URL+"WoBus/GetBusLineInfo?SearchInfo="+Uri.encode(searchInfo)
				+"&AlarmAllName="+Uri.encode(notifyAllName)+"&Status="+isNortify
				+"&CaCheInfo="+Uri.encode(caCheInfo)+"&androidorios=androidwgj";
		webview.loadUrl(url);
		//注册供js调用的接口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The interface is registered only on API 17 and later; below that, the page's calls
			// to wgj have no target.
			webview.addJavascriptInterface(this, "wgj");
		}
		
		// This client replaces the plain one set above and hides the overlay by posting message 1
		// when progress reaches 100.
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
		
		// 获得定位
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(jwListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Fixes arrive every 30000 ms, and the client keeps running until onDestroy, so
		// GetNowPosition always has the latest stored fix.
		option.setScanSpan(30000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	protected void onDestroy() {
		if(mLocClient != null){
			mLocClient.stop();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/*
	 * 事件中心
	 * ******************************************************************************************************
	 */
	
	/*收藏公交线路*/
	private boolean isOnClick = false;
	
	/**
	 * isOnClick blocks repeat taps while a favourite request is running. showToast clears it, and
	 * so does the not-logged-in branch.
	 */
	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!isOnClick){
				isOnClick = true;
				collectionBusLine();
			}
		}
	};
	// 左按钮
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// finish
			finish();
		}
	};

	/*
	 * 	收藏公交线路
	 */
	private void collectionBusLine(){
		if(Conn.isLogin()){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The server toggles the favourite. showToast handles AddSuccess and
						// DelSuccess; an empty reply or any exception ends in showToast with
						// Error, which shows the failure text and re-enables the button.
						String result = BllHttpGet.send("EditAppMemCollBus?MemID="+Conn.getLoginUser().getMem_ID()+"&WoBus="+allName,BusLineDetail.this);
						if(!TextUtils.isEmpty(result)){
							JSONObject json = new JSONObject(result);
							String options = json.getString("options");
							showToast(options);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					showToast("Error");
				}
			}).start();
		}else{
			isOnClick = false;
			// When nobody is logged in, the guard is released and Login opens; the favourite is
			// not retried after login.
			startActivity(new Intent(this,Login.class));
		}
	}

	/**
	 * 保存缓存的站点数据信息
	 * 
	 * @Title: GetArrayStation 
	 * @return void
	 */
	@JavascriptInterface
	public void GetArrayStation(String CacheStationInfo) {
		// Stores the page's station data under this line's allName, and onCreate reads it back as
		// CaCheInfo on the next load.
		SharedPreferencesUtil.setCollectionBusData(this, allName, CacheStationInfo);
	}

	private void showToast(final String options) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The guard is reset first so the button works again even if the rest throws.
				isOnClick = false;
				try {
					String showString = "失败";
					if(options.equals("AddSuccess")){
						showString = "收藏成功";
						rightButton.setBackgroundResource(R.drawable.bus_line_collection);
						// After a successful add, the page's GetArrayStation() function is
						// invoked.
						webview.loadUrl("javascript: GetArrayStation()");
					}else if(options.equals("DelSuccess")){
						showString = "取消成功";
						rightButton.setBackgroundResource(R.drawable.bus_line_uncollection);
					}
					Toast.makeText(BusLineDetail.this, showString, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 获取到下车点的经纬度信息
	 * 
	 */
	@JavascriptInterface
	public void OffPosition(double lon, double lat) {
		endlatitude = lat;
		endlongitude = lon;
	}

	/**
	 * 查看当前位置信息
	 * 
	 */
	@JavascriptInterface
	public void GetNowPosition() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sends the last stored fix; before the first fix arrives, both values are 0.
				webview.loadUrl("javascript: ViewBusDis(" + longitude+ "," + latitude + ")");
			}
		});
	}
	
	private List<BusStationInfo> busStationInfos = new ArrayList<BusStationInfo>();
	private int selectPosition = 0;
	
	/**
	 * 	 从js中传过来的提醒信息，更新本地的提醒信息
	 * @param staName
	 * @param flag
	 * @param statioInfos
	 * @param position
	 */
	@JavascriptInterface
	public void OpenAlarm(String staName,String flag,String statioInfos,int position)
	{
		try {
			JSONArray array = new JSONArray(statioInfos);
			// The list is cleared only after the array parses, so bad JSON keeps the previous
			// list.
			busStationInfos.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				BusStationInfo busStationInfo = new BusStationInfo();
				busStationInfo.setStationName(json.getString("StationName"));
				busStationInfo.setLat(json.getDouble("StationLat"));
				busStationInfo.setLon(json.getDouble("StationLng"));
				busStationInfos.add(busStationInfo);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			if(position >= 0){
				// The index is mirrored: with 10 stations, position 2 selects index 7, and a
				// negative position selects 0.
				selectPosition = busStationInfos.size() - 1 - position;
			}else{
				selectPosition = 0;
			}
			// Boolean.valueOf is true only for "true" in any letter case; anything else, null
			// included, opens the close dialog.
			boolean isNotify = Boolean.valueOf(flag);
			if(isNotify){
				// 设置终点站
				showOpenNotify(staName);
			}else{
				showCloseNotify(staName);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 开启提醒
	 * */
	private void showOpenNotify(String staName){
		try {
			final BusCustomDialog customDialog = new BusCustomDialog(this, staName, "确认", "取消");
			// The dialog starts on the mirrored index, and its item listener keeps selectPosition
			// in step with the user's choice.
			customDialog.setPosition(selectPosition);
			customDialog.setBusStationInfos(busStationInfos);
			customDialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> view, View arg1,int position, long arg3) {
					selectPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			customDialog.setLeftOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						boolean isOpenNotity = true;
						// With an empty list this get throws, so the catch leaves the dialog open
						// and no service is started.
						BusStationInfo busStationInfo = busStationInfos.get(selectPosition);
						// The chosen stop reaches the service through its static fields, which
						// must be set before startService.
						BusNotifyService.endlatitude = busStationInfo.getLat();
						BusNotifyService.endlongitude = busStationInfo.getLon();
						/*更新本地保存的查询条件*/
						setSearchInfoToSave(searchInfo,allName);
						BusNotifyService.searchInfo = searchInfo;
						BusNotifyService.allName = allName;
						Intent intent = new Intent(BusLineDetail.this, BusNotifyService.class);
						getApplicationContext().startService(intent);// 开启服务
						// allName goes through toJsString, so characters such as quotes cannot
						// break the script.
						webview.loadUrl("javascript: SetStatus("+isOpenNotity+","+toJsString(allName)+")");
						setNotifyState(isOpenNotity);
						customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
	
	/**
	 * 关闭提醒
	 * */
	private void showCloseNotify(String staName){
		try {
			final CustomDialog customDialog = new CustomDialog(this, staName, "确认", "取消");
			customDialog.setLeftOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						boolean isOpenNotity = false;
						Intent intent = new Intent(BusLineDetail.this,BusNotifyService.class);
						// Stopping the service, telling the page and saving the state happen
						// together, so the page, the preferences and the service agree that the
						// reminder is off.
						stopService(intent);
						webview.loadUrl("javascript: SetStatus("+isOpenNotity+","+toJsString(allName)+")");
						setNotifyState(isOpenNotity);
						customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
	
	/**
	 * 将文本转换为js字符串字面量
	 */
	private static String toJsString(String value) {
		// String.valueOf turns null into the text null. Letters and digits are kept, and every
		// other character becomes a backslash-u escape with four hex digits inside single quotes;
		// in K8-1, for example, only the hyphen is escaped, as 002d.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}
	
	/**
	 * 	获取本地提醒状态信息，判断用何种方式开启提醒
	 */
	private void getNotifyState(){
		try {
			SharedPreferences sharedPreferences = getSharedPreferences("busnotify", Context.MODE_PRIVATE);
			isNortify = sharedPreferences.getBoolean("isNortify", false); // 加false防止為空時崩潰
			// The empty default means no line has a reminder yet.
			notifyAllName = sharedPreferences.getString("notifyAllName", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 	设置本地提醒状态信息
	 * @param flag  提醒状态标示
	 */
	private void setNotifyState(boolean flag){
		try {
			SharedPreferences mySharedPreferences = getSharedPreferences("busnotify", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putBoolean("isNortify", flag);
			// allName is written whether the reminder is turned on or off, so notifyAllName names
			// the last line whose reminder changed.
			editor.putString("notifyAllName", allName);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法中心 - 弹出窗口 - text（窗体显示的内容）
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String text) {
		Alert.Alert_QR(this, text);
	}
	
	/**
	 * @Title: setSearchInfoToSave
	 * @Description: 保存提醒的站点信息
	 * @return void
	 */
	private void setSearchInfoToSave(String searchInfo,String allName){
		try {
			// Empty search info is not saved, so any older entry is kept.
			if(!TextUtils.isEmpty(searchInfo) ){
				SharedPreferences mySharedPreferences = getSharedPreferences("saveSearchInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("searchInfo", searchInfo);
				editor.putString("allName", allName);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * @Title: getSearchInfoFromSave
	 * @Description: 从本地中取出提醒的站点信息
	 * @return void
	 */
	private void getSearchInfoFromSave(){
		try {
			// Values are restored only when searchInfo is empty; when only allName is missing,
			// nothing is restored.
			if(TextUtils.isEmpty(searchInfo)){
				SharedPreferences mySharedPreferences = getSharedPreferences("saveSearchInfo", Context.MODE_PRIVATE);
				searchInfo = mySharedPreferences.getString("searchInfo", "");
				allName = mySharedPreferences.getString("allName", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 	初始化user信息
	 * @Title: initUser 
	 * @return void
	 */
	private void initUser(){
		try {
			//用户未登陆
			if(!Conn.isLogin()){
				SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
				String mem_token = sharedPreferences.getString("Mem_Token", "");
				String men_Phone = sharedPreferences.getString("Men_Phone", "");
				int mem_ID = sharedPreferences.getInt("Mem_ID", 0);
				String mem_NickName = sharedPreferences.getString("Mem_NickName", "");
				//有用户信息时
				if(mem_ID > 0 && Conn.getLoginUser().getMem_ID() == 0){
					LoginUser loginUser = new LoginUser();
					loginUser.setMem_ID(mem_ID);
					loginUser.setMen_Phone(men_Phone);
					loginUser.setMem_token(mem_token);
					loginUser.setMem_NickName(mem_NickName);
					Conn.setLoginUser(loginUser);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 等待动画中心
	 * ******************************************************************************************************
	 */

	/* 1为隐藏动画，0为显示动画 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 shows the overlay and 1 hides it; only 1 is sent here, when the page
			// reaches 100%.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);// 显示加载页
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);// 隐藏加载页
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

}
