/*
 * Watches the device position through the Baidu location client and alerts the user when they get
 * close to a destination held in static fields. onCreate sets up high-accuracy fixes every 30
 * seconds, and each fix reaches MyLocationListenner. Once both points are non-zero, the listener
 * measures the distance to the destination. While that distance is 150 or more, an ongoing
 * foreground notification shows how far is left. Under 150, it posts an arrival alert, stops
 * locating, stops the service and clears a stored reminder flag, and onDestroy then drops the
 * foreground state and resets the destination.
 */
package com.example.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.bll.Conn;
import com.example.bus.BusLineDetail;
import com.example.wbn.R;

/**
 * 闹钟<br>
 * <p>FileName: com.example.service.BusNotifyService</p>
 */
public class BusNotifyService extends Service {

	private Context context;
	private NotificationManager manager;
	/**
	 * Destination coordinates shared statically across the app; 0 means unset, so no distance is
	 * computed until both are non-zero, and onDestroy puts them back to 0.
	 */
	public static double endlongitude = 0, endlatitude = 0;
	public static String searchInfo = "", allName="";

	LocationClient mLocClient;
	/**
	 * Latest fix written by the listener; both start at 0, so isEffictiveLocation rejects every
	 * check until the first fix arrives.
	 */
	double longitude = 0, latitude = 0;
	MyLocationListenner jwListener = new MyLocationListenner();
	int count=0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this.getApplicationContext();
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 地图定位
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(jwListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The distance is checked again on every fix, so the metre count in the notification
		// refreshes at this 30-second rate.
		option.setScanSpan(30000);// 设置发起定位请求的间隔时间为30000ms
		option.setIsNeedAddress(true);// 返回当前GPS位置信息地址，默认为false，不返回GPS位置信息地址
		// 设置此项属性为true，获取手机方向信息，默认不获取手机方向信息
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		try {
			if (mLocClient != null) {
				mLocClient.stop();
			}
			endlongitude = 0;
			endlatitude = 0;
			if (manager != null) {
				// Id 1000 is the foreground distance notification from showNotify(int); the
				// arrival alert uses 1001, so it is not cancelled here and stays visible after the
				// service ends.
				manager.cancel(1000);// 取消该id的通知
				stopForeground(true);// 取消前台使用模式
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/*
	 * 地图定位
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				try {
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					if (isEffictiveLocation())// 两个定位点
					{
						// The result is compared and displayed as metres; for example 420.7 is not
						// below 150, so showNotify(420) shows 距离终点站420米 after the int cast
						// truncates it.
						double distance = Conn.GetDistance(latitude, longitude, endlatitude, endlongitude);
						if (distance < 150) {
							showNotify();
							// Location updates stop before the service is torn down, so later
							// fixes do not post more alerts; stopSelf only requests destruction,
							// so setNotifyState still runs right after it.
							mLocClient.stop();
							stopSelf();
							setNotifyState();
						} else {
							showNotify((int) distance);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/*
	 * 安卓通知提醒
	 */
	private void showNotify() {
		Notification notification = new Notification(R.drawable.ic_launcher, "沃公交提醒您已到站", System.currentTimeMillis());
		Intent intent = new Intent(context, BusLineDetail.class);
		intent.putExtra("cancle", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, "沃公交", "您已到站!", pendingIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 通知会自动清除
		//设置声音（需要<uses-permission android:name="android.permission.VIBRATE"/>）
		notification.defaults = Notification.DEFAULT_ALL;
		manager.notify(1001, notification);
	}

	/**
	 * 安卓通知提醒
	 * @param distance
	 */
	private void showNotify(int distance) {
		Notification notification = new Notification(R.drawable.ic_launcher, "沃公交提醒", System.currentTimeMillis());
		Intent intent = new Intent(context, BusLineDetail.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.putExtra("cancle", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews rv=new RemoteViews(getPackageName(), R.layout.custom_notification);
		rv.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		rv.setImageViewResource(R.id.cancle, R.drawable.bus_nortify_cancle);
		// Tapping the cancel icon in the custom layout opens BusLineDetail with the cancle extra
		// set to true.
		rv.setOnClickPendingIntent(R.id.cancle, pendingIntent);
		rv.setTextViewText(R.id.titie, "沃公交");
		count++;
		rv.setTextViewText(R.id.text, "距离终点站"+distance+"米");
		notification.contentView=rv;
		notification.flags = Notification.FLAG_ONGOING_EVENT;// 正在运行通知
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// Reusing id 1000 on every fix replaces the previous notification in place instead of
		// stacking new ones, and keeps the service in the foreground while it counts down.
		startForeground(1000, notification); //标识当前Notification为前台使用模式
	}

	/*
	 * 提醒关闭后程序设置响铃关闭
	 */
	private void setNotifyState() {
		try {
			SharedPreferences sp = getSharedPreferences("busnotify",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Records false under isNortify in the busnotify preferences once the arrival alert
			// has fired; any failure is only logged.
			editor.putBoolean("isNortify", false);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 判断地图定位是否有效
	 */
	private boolean isEffictiveLocation() {
		// Exact 0 is the unset marker, so a real coordinate of exactly 0 on either axis also
		// blocks the distance check.
		if (longitude != 0 && latitude != 0 && endlatitude != 0
				&& endlongitude != 0)
			return true;
		else
			return false;
	}
}
