/*
 * Splash screen that checks connectivity, restores a cached login, and fetches banner and
 * intro-picture data before moving on. onCreate sorts the network into wangluo with yonghuG. With
 * no network it only shows an alert. Otherwise it starts the loading animation, fills Conn's login
 * user from the "test" preferences, and starts two background requests. Each request thread posts
 * to handler, which waits until both results are non-empty and parses them once, guarded by
 * isInit, into YYT_Static_List and Conn.loadPictures before calling init. init either opens main
 * directly or downloads the intro pictures and opens YinDaoActivity once Conn.ImgString reports
 * them, and a connectivity receiver restarts the requests when the network returns.
 */
package com.example.wbn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.ImageUtils;
import com.example.bll.YYT_Static_List;
import com.example.model.LoginUser;
import com.example.model.YYT_Banner;
import com.example.yindao.YinDaoActivity;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Load extends BaseActivity {
	/**  网络连接变化广播*/
	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Raw TopPicList response; it stays empty until its thread fills it, and an empty value is
	 * what lets a later downloadData call fetch it again.
	 */
	String resultTopPic = "";
	String resultPicture = "";
	/**
	 * Set by handler the first time both responses are present, so init runs at most once even
	 * though each finished request posts its own message.
	 */
	boolean isInit = false;
	
	/** 等待加载主界面 */
	private RelativeLayout waitLoadLayout;
	private ImageView mSplashItem_iv;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private  NetWorkBroadcastReceiver netWorkBroadcastReceiver = new NetWorkBroadcastReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.load);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
		registerReceiver(netWorkBroadcastReceiver, intentFilter);

		waitLoadLayout = (RelativeLayout) findViewById(R.id.splash_loading_layout);
		mSplashItem_iv = (ImageView) findViewById(R.id.splash_loading_item);

      
        yonghuG();
		// wangluo 0 means getActiveNetworkInfo returned null; the loading layout stays hidden and
		// nothing is fetched until the receiver sees a connection.
		if (wangluo == 0) {
			Alert.Alert_QR(Load.this, "当前网络不可用！");
			waitLoadLayout.setVisibility(View.GONE);
		}
		else{
			waitLoadLayout.setVisibility(View.VISIBLE);
			startLoadView();
			// initUser runs before the requests start, so a cached login is already in Conn when
			// later screens read it.
			initUser();
			downloadData();
		}
		
	}
	
	/**  读取缓存的用户信息*/
	private void initUser()
	{
		// Reads the same file and keys that Login writes after a successful sign-in; a Mem_ID of
		// 0, the default when nothing is stored, means no cached user.
		try 
		{
		 	SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);  
		 	
		 	String Mem_Token = sharedPreferences.getString("Mem_Token", "");
		 	String Men_Phone = sharedPreferences.getString("Men_Phone", "");
	   	    int Mem_ID = sharedPreferences.getInt("Mem_ID", 0);  
	   	    String Mem_NickName = sharedPreferences.getString("Mem_NickName", ""); 
	   	    
	   	    // Conn is filled only when no user is set there yet, so a user already logged in
	   	    // (Mem_ID not 0) is never replaced by the cached one.
	   	    if(Mem_ID>0 && Conn.getLoginUser().getMem_ID()==0)
	   	    {
	   	    	LoginUser loginUser=new LoginUser();
		   	    loginUser.setMem_ID(Mem_ID);
		   	    loginUser.setMen_Phone(Men_Phone);
		   	    loginUser.setMem_token(Mem_Token);
		   	    loginUser.setMem_NickName(Mem_NickName);
		   	    Conn.setLoginUser(loginUser);
			}		 	
		} 
		catch (Exception e) {
			e.printStackTrace();
	    }
	}
	
	/**
	 * 下载数据
	 */
	private void downloadData() {
		// Lets the update check run on mobile data as well as Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		try {
			//======加载广告页=================================
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each thread fetches only while its result is still empty, so a second call
					// from the connectivity receiver skips requests that already returned text.
					synchronized (resultTopPic) {
						if (TextUtils.isEmpty(resultTopPic)) {
							resultTopPic = BllHttpGet.send("TopPicList");
							// Both threads post an empty message; handler decides from the shared
							// fields whether both results are ready.
							Message m = handler.obtainMessage();
							handler.sendMessage(m);
						}
					}
				}

			}).start();
			//======加载介绍图片=========================
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (resultPicture) {
						if (TextUtils.isEmpty(resultPicture)) {
							resultPicture = BllHttpGet.send("GetAPPIntroPicture");
							Message m = handler.obtainMessage();
							handler.sendMessage(m);
						}
					}
				}

			}).start();
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Wrapped in try because unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			unregisterReceiver(netWorkBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private class NetWorkBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
					yonghuG();
					if (wangluo != 0) {
						waitLoadLayout.setVisibility(View.VISIBLE);
						startLoadView();
						downloadData();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			synchronized (handler) {
				// The first message usually arrives with only one result set and is ignored; the
				// second, with both set and isInit still false, does the parsing.
				if (resultTopPic != "" && !TextUtils.isEmpty(resultPicture) && !isInit) {
					isInit = true;
					try {
						JSONTokener jsonParserTop = new JSONTokener(resultTopPic);
						JSONObject personTop = (JSONObject) jsonParserTop.nextValue();
						JSONArray nameListTop = personTop.getJSONArray("options");
						// The banner list is cleared before refilling, so it holds only this
						// response's entries.
						YYT_Static_List.getListYYT_Banner().clear();
						for (int i = 0; i < nameListTop.length(); i++) {
							JSONObject oj = nameListTop.getJSONObject(i);
							YYT_Banner yyt_Banner = new YYT_Banner();
							yyt_Banner.setId(oj.getInt("id"));
							yyt_Banner.setAsm_Num(oj.getInt("Asm_Num"));
							yyt_Banner.setAsm_Add(oj.getString("Asm_Add"));
							yyt_Banner.setAsm_Explain(oj.getString("Asm_Explain"));
							yyt_Banner.setAsm_Massage(oj.getString("Asm_Massage"));
							yyt_Banner.setAsm_Delete(oj.getInt("Asm_Delete"));
							yyt_Banner.setAsm_Position(oj.getString("Asm_Position"));
							yyt_Banner.setAsm_ComID(oj.getInt("Asm_ComID"));
							yyt_Banner.setAsm_Type(oj.getInt("Asm_Type"));
							yyt_Banner.setAsm_URl(oj.getString("Asm_URl"));
							yyt_Banner.setEntityState(oj.getInt("EntityState"));
							yyt_Banner.setEntityKey(oj.getString("EntityKey"));
							YYT_Static_List.getListYYT_Banner().add(yyt_Banner);
						}

						// Each intro entry adds its IntroPicture_Path string in array order, and
						// that position later becomes the download index in init.
						JSONArray pictureArray = new JSONObject(resultPicture).getJSONArray("options");
						for (int j = 0; j < pictureArray.length(); j++) {
							String stemp = pictureArray.getJSONObject(j).getString("IntroPicture_Path");
							Conn.loadPictures.add(stemp);
						}
						init();
					} catch (Exception e) {
						// 数据有误时不显示介绍图片，直接进入主界面
						Conn.loadPictures.clear();
						init();
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	Handler handlerXiaZai = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				Intent intent = new Intent();
				intent.setClass(Load.this, YinDaoActivity.class);
				// Runs on the main thread after the waiting thread in init has seen all three
				// image flags change from "0".
				startActivity(intent);
				finish();
			} catch (Exception e) {
			}
			super.handleMessage(msg);
		}
	};
	
	
	private boolean isEffectivePictureUrl()
	{
		// Returns true only when the list is non-empty and every path is non-empty and passes
		// ImageUtils.getBitmapBoolean; one bad entry skips the intro screens.
		if (Conn.loadPictures==null || Conn.loadPictures.size()==0) 
			return false;
		for (int i = 0; i < Conn.loadPictures.size(); i++) 
		{
			if (TextUtils.isEmpty(Conn.loadPictures.get(i)) || !ImageUtils.getBitmapBoolean(Conn.loadPictures.get(i)))
				return false;
		}
		return true;
	}

	private void init() {
		// Example: on an EDGE connection wangluo is 1, so main opens even with valid pictures; on
		// Wi-Fi (2) with valid pictures the intro path is taken.
		if (wangluo == 1 || !isEffectivePictureUrl()) { // 低速移动网络或者图片链接无效
			Intent intent = new Intent();
			intent.setClass(this, main.class);
			startActivity(intent);
			finish();
		} else {
			for (int i = 0; i < Conn.loadPictures.size(); i++) {
				// The loop index is passed with each URL, so each download is tied to its slot.
				ImageUtils.download(Conn.loadPictures.get(i), i);
			}
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Polls every 300 ms until none of Conn.ImgString[0], [1] and [2]
							// equals "0"; an interrupt ends the wait early and still posts to
							// handlerXiaZai.
							do {
								Thread.sleep(300);
							} while (Conn.ImgString[0].equals("0") || Conn.ImgString[1].equals("0") || Conn.ImgString[2].equals("0"));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message m = handlerXiaZai.obtainMessage();
						handlerXiaZai.sendMessage(m);
					}
				}).start();
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
	}

	/**
	 * Overwritten by every yonghuG call and read by onCreate, the receiver and init.
	 */
	int wangluo = 0;// 0未连接网络, 1低速移动网络, 2其他网络

	public void yonghuG() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// Example: Wi-Fi gives 2; mobile with subtype GPRS, EDGE or CDMA gives 1; mobile with any
		// other subtype, such as LTE, stays 2; with no active network wangluo keeps its previous
		// value.
		if (info != null) {
			wangluo = 2;
			if (info.getType() == ConnectivityManager.TYPE_MOBILE)
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
					wangluo = 1;
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					wangluo = 1;
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					wangluo = 1;
					break;
				}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes the activity and ends the process with System.exit(0); other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			System.exit(0);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 开启加载动画
	 */
	private void startLoadView() {
		Animation translate = AnimationUtils.loadAnimation(this,
				R.anim.splash_loading);
		mSplashItem_iv.setAnimation(translate);
	}
}
