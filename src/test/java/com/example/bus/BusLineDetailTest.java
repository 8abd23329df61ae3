/*
 * Drives the bus line detail screen under Robolectric through two paths: favouriting a line, which
 * needs a login, and the arrival alarm, which hands off to BusNotifyService. The service keeps a
 * foreground notification of the remaining distance and stops itself once the position nears the
 * last station. Each test opens the screen through line() with the same searchInfo and allName
 * extras, then calls the page's JavaScript-facing methods directly. setUp clears the service's
 * static fields, because they survive from one test to the next in the same process.
 */
package com.example.bus;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.service.BusNotifyService;
import com.example.wbn.Login;
import com.example.wbn.R;

@RunWith(RobolectricTestRunner.class)
public class BusLineDetailTest {
	@Rule
	public final StandIns standIns = new StandIns();

	static final String INFO = "{\"BusName\":\"1路\"}", ALL = "1路(沈阳站-北站)";
	static final String STATIONS = "[{\"StationName\":\"沈阳站\",\"StationLat\":41.7940,\"StationLng\":123.3950},"
			+ "{\"StationName\":\"市府\",\"StationLat\":41.8090,\"StationLng\":123.4300},"
			+ "{\"StationName\":\"北站\",\"StationLat\":41.8220,\"StationLng\":123.4380}]";
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Without this reset, a line left in these static fields by an earlier test would reach
		// the service and its notification's return intent.
		BusNotifyService.searchInfo = BusNotifyService.allName = "";
	}

	static BusLineDetail line() {
		return open(BusLineDetail.class, new Intent().putExtra("searchInfo", INFO).putExtra("allName", ALL));
	}

	/**
	 * Reports the drawable resource the right-hand button's background was created from, which is
	 * how the favourited icon is told apart from the plain one.
	 */
	int icon(BusLineDetail d) {
		return shadowOf(d.findViewById(R.id.btn_right).getBackground()).getCreatedFromResId();
	}

	@Test
	public void favourite() {
		login();
		BusLineDetail d = line();
		assertEquals("1路", text(d, R.id.tv_title));
		d.findViewById(R.id.btn_right).performClick();
		waitToast("收藏成功");
		assertEquals(R.drawable.bus_line_collection, icon(d));
		// After a successful favourite the page is asked to hand back its stations; the test
		// answers by calling GetArrayStation with STATIONS itself.
		assertEquals("javascript: GetArrayStation()", url(d));
		d.GetArrayStation(STATIONS);
		// A second screen for the same line must find the favourite already set and load its page
		// with the cached station list, URL-encoded, in the CaCheInfo parameter.
		BusLineDetail again = line();
		StandIns.waitUntil(() -> icon(again) == R.drawable.bus_line_collection);
		assertTrue(url(again).contains("CaCheInfo=" + Uri.encode(STATIONS) + "&"));
		again.findViewById(R.id.btn_right).performClick();
		waitToast("取消成功");
		assertEquals(R.drawable.bus_line_uncollection, icon(again));
		// An empty LoginUser counts as logged out, so the same button now opens Login instead of
		// toggling the favourite.
		Conn.setLoginUser(new LoginUser());
		again.findViewById(R.id.btn_right).performClick();
		next(Login.class);
	}

	@Test
	public void arrivalAlarm() {
		// The position is placed exactly on the first station of STATIONS, so the alarm starts at
		// the far end of the line.
		fix(41.7940, 123.3950);
		BusLineDetail d = line();
		// The dialog's spinner must list all three stations from the JSON, with the one named in
		// the call preselected.
		d.OpenAlarm("北站", "true", STATIONS, 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		Spinner sp = (Spinner) dlg.findViewById(R.id.bus_spinner);
		assertEquals(3, sp.getCount());
		assertEquals("北站", sp.getSelectedItem());
		dlg.findViewById(R.id.bus_dialog_left_btn).performClick();
		assertEquals(BusNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(url(d).startsWith("javascript: SetStatus(true,"));
		assertTrue(app.getSharedPreferences("busnotify", 0).getBoolean("isNortify", false));

		// The started service is only recorded by Robolectric, so it is built and started here so
		// that its code actually runs.
		ServiceController<BusNotifyService> sc = Robolectric.buildService(BusNotifyService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf(sc.get()).getLastForegroundNotification();
		TextView t = (TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.text);
		// From the first station the remaining distance to the last one is shown as a four-digit
		// number of metres.
		assertTrue(t.getText().toString().matches("距离终点站\\d{4}米"));
		// Moving close to the last station and letting 30 seconds pass must raise notification
		// 1001, stop the service and clear the isNortify flag again.
		fix(41.8215, 123.4380);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Notification arrived = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
		assertEquals("您已到站!", arrived.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
		assertFalse(app.getSharedPreferences("busnotify", 0).getBoolean("isNortify", true));
		// Reopening the screen from the arrival notification's intent stops the service and shows
		// the same line title.
		BusLineDetail back = open(BusLineDetail.class, shadowOf(arrived.contentIntent).getSavedIntent());
		assertEquals(BusNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("1路", text(back, R.id.tv_title));
	}

	@Test
	public void alarmCancel() {
		BusLineDetail d = line();
		// With "false" the alarm is being switched off: confirming stops the service and tells the
		// page SetStatus(false, ...).
		d.OpenAlarm("北站", "false", STATIONS, 0);
		press(R.id.dialog_left_btn);
		assertEquals(BusNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(url(d).startsWith("javascript: SetStatus(false,"));
	}
}
