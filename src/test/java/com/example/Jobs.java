// Test helper for the bus, shops and yellow-pages tests: location fixes, login, screens.
package com.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.wbn.R;

public class Jobs {
	/** Sets the device's GPS fix that the Baidu stand-in reads. */
	public static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Logs in the seed member 13800000000 with the server's token. */
	public static void login() {
		LoginUser u = new LoginUser();
		u.setMem_ID(StandIns.web().memberId("13800000000"));
		u.setMen_Phone("13800000000");
		u.setMem_token(StandIns.web().token("13800000000"));
		Conn.setLoginUser(u);
	}

	public static String url(Activity a) {
		return url(a.findViewById(R.id.webView1));
	}

	public static String url(View webView) {
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The next activity started, checked to be c. */
	public static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts c with the extras of i, as the starter's intent would. */
	public static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, new Intent(i).setClassName(RuntimeEnvironment.getApplication(), c.getName())).setup().get();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T page(FragmentActivity a, Class<T> c) {
		StandIns.waitUntil(() -> find(a, c) != null && find(a, c).getView() != null);
		return (T) find(a, c);
	}

	private static Fragment find(FragmentActivity a, Class<?> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return f;
		return null;
	}

	/** The view under root showing text. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}
}
