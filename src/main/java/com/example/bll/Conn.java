/*
 * Holds process-wide state and helpers: the server base URL, the logged-in user and its saved copy
 * in the "test" preferences, page-load flags and counters, the wiring of the shared bottom
 * navigation bar, and formatting for numbers, dates, distances and phone numbers. Other classes
 * read and write the static fields directly, so every screen sees the same values. clearLoginUser
 * and goToLogin reset both the in-memory user and the stored fields.
 */
package com.example.bll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.example.model.LoginUser;
import com.example.wbn.Left_Fragment_main;
import com.example.wbn.Left_grzx;
import com.example.wbn.Left_gwc;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.main;
import com.example.wbn.wxapi.wx_fx;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Conn {
	/** 网站地址，以"/"结尾 */
	public static String URL = "http://127.0.0.1:8080/";

	private static LoginUser loginUser = new LoginUser();

	/** 各页数据是否已加载："0"未加载，"1"已加载 */
	private static List<String> listjw = new ArrayList<String>(Arrays.asList("0", "0", "0", "0", "0", "0", "0"));

	/** 待付款、待收货数量 */
	public static String[] zhifu = { "0", "0" };

	/** 经度、纬度 */
	public static double[] jw = new double[2];

	/** 引导页图片地址 */
	public static List<String> loadPictures = new ArrayList<String>();

	/** 引导页图片下载状态，"0"为未完成 */
	public static String[] ImgString = { "0", "0", "0" };

	public static Activity jiazaiClass;

	public static LoginUser getLoginUser() {
		return loginUser;
	}

	public static void setLoginUser(LoginUser user) {
		loginUser = user;
	}

	/**
	 * A member counts as logged in only while its Mem_ID is positive.
	 */
	public static boolean isLogin() {
		return loginUser.getMem_ID() > 0;
	}

	/**
	 * Returns the seven-slot flag list itself rather than a copy, so callers change the "0"/"1"
	 * flags in place.
	 */
	public static List<String> getListjw() {
		return listjw;
	}

	/** 退出登录，清除缓存的用户信息 */
	public static void clearLoginUser(Context context) {
		loginUser = new LoginUser();
		// commit writes synchronously, so the cleared fields are saved before goToLogin opens
		// Login.
		SharedPreferences.Editor editor = context.getSharedPreferences("test", Context.MODE_PRIVATE).edit();
		editor.putInt("Mem_ID", 0);
		editor.putString("Men_Phone", "");
		editor.putString("Mem_Token", "");
		editor.putString("Mem_NickName", "");
		editor.commit();
	}

	/** Token错误时跳转登录 */
	public static void goToLogin(Activity activity) {
		clearLoginUser(activity);
		activity.startActivity(new Intent(activity, Login.class));
	}

	public static boolean isTokenEffective(JSONObject json) {
		// A missing options field reads as "", so only the exact value "TokenError" makes this
		// return false.
		return !"TokenError".equals(json.optString("options"));
	}

	/** 获取购物车并在右上角显示数量，连接底部共享栏 */
	public static void Text_gwc_Count(final Activity activity) {
		TextView textsl = (TextView) activity.findViewById(R.id.textsl);
		if (textsl != null) {
			String gwc_text = activity.getSharedPreferences("test", Context.MODE_PRIVATE).getString("gwc_text", "");
			// The cart is stored as a comma-separated string: "3,7,9" shows 3, and an empty string
			// shows 0.
			textsl.setText(String.valueOf(gwc_text.equals("") ? 0 : gwc_text.split(",").length));
		}
		bottom(activity, R.id.bottom_main, main.class);
		bottom(activity, R.id.personal_center_btn, Left_grzx.class);
		bottom(activity, R.id.bottom_share, wx_fx.class);
		bottom(activity, R.id.collection_btn, Left_Fragment_main.class);
		bottom(activity, R.id.bntgwc, Left_gwc.class);
	}

	private static void bottom(final Activity activity, int id, final Class<?> cls) {
		View v = activity.findViewById(id);
		if (v == null)
			return;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the button for the current screen does nothing. The share button sends a
				// logged-out user to Login instead. The main button reuses an existing instance of
				// main and clears the activities above it.
				if (cls.isInstance(activity))
					return;
				Intent intent = new Intent(activity, cls == wx_fx.class && !isLogin() ? Login.class : cls);
				if (cls == main.class)
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
			}
		});
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 保留两位小数 */
	public static String formatDouble(double d) {
		// BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
		// below that value, rounds to "2.67".
		return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 去掉多余的0和小数点 */
	public static String subZeroAndDot(String s) {
		// Only strings with a dot after the first character are trimmed. "1.50" gives "1.5",
		// "2.00" gives "2." and then "2", and "100" is left unchanged.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/** 流量显示，1000M以上以G显示 */
	public static String formatFlows(double flows) {
		// Values below 1000 stay in M. From 1000 upward the value is divided by 1024, so 1000
		// shows as "0.98G" and 1536 shows as "1.5G".
		if (flows < 1000)
			return subZeroAndDot(formatDouble(flows)) + "M";
		return subZeroAndDot(formatDouble(flows / 1024)) + "G";
	}

	/** 转换服务器时间"/Date(毫秒)/" */
	public static String parseDate(String jsondate, SimpleDateFormat format) {
		try {
			// Anything left after the wrapper is stripped, such as a timezone suffix, makes
			// parsing fail, and the input is then returned unchanged.
			long time = Long.valueOf(jsondate.replace("/Date(", "").replace(")/", ""));
			return format.format(new Date(time));
		} catch (NumberFormatException e) {
			return jsondate;
		}
	}

	/** 两点间距离（米） */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Uses the haversine formula: s is the central angle in radians, which is multiplied by
		// the radius in metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378137.0;
	}

	/** 当前用户手机号，中间四位隐藏 */
	public static String encryptPhone() {
		String phone = loginUser.getMen_Phone();
		// Strings shorter than 11 characters are returned unmasked. Longer ones keep the first
		// three and last four characters, so "12345678901" gives "123****8901".
		if (phone == null || phone.length() < 11)
			return phone == null ? "" : phone;
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}
}
