/*
 * Walks the bus tab of main and the screens it leads to, checking which activity each button or
 * page callback starts and what URL each WebView page loads. Position-dependent screens get their
 * fix from fix(), and each test checks that the coordinates appear in the request as lng then lat.
 * Timers and location retries are checked to end with the activity by advancing the main looper.
 * Favourite removal is checked both for a good member token and for a refused token.
 */
package com.example.bus;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.main;

@RunWith(RobolectricTestRunner.class)
public class BusTest {
	@Rule
	public final StandIns standIns = new StandIns();

	@Test
	public void tab() {
		main m = open(main.class);
		m.findViewById(R.id.btn2).performClick();
		FragmentBus f = page(m, FragmentBus.class);
		assertTrue(f.gallery.getAdapter().getCount() > 0);
		m.findViewById(R.id.layout_bus_go_where_img).performClick();
		next(BusGoWhere.class);
		m.findViewById(R.id.layout_bus_around_img).performClick();
		next(BusAround.class);
		m.findViewById(R.id.layout_bus_search_img).performClick();
		next(BusSearch.class);
		m.findViewById(R.id.layout_bus_collection_img).performClick();
		// The collection entry needs a login; only after login() does the same button reach
		// BusCollection.
		next(Login.class);
		login();
		m.findViewById(R.id.layout_bus_collection_img).performClick();
		next(BusCollection.class);
	}

	@Test
	public void leavingEndsBannerTimer() throws InterruptedException {
		ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
		FragmentBus f = page(c.get(), FragmentBus.class);
		// The banner thread is read by reflection before teardown; after destroy it must end
		// within 5 seconds.
		Thread t = ReflectionHelpers.getField(f, "timeThread");
		c.pause().stop().destroy();
		t.join(5000);
		assertFalse(t.isAlive());
		// Scheduling a fresh ImageTimerTask must throw IllegalStateException, proving autoGallery
		// was cancelled and not merely left idle.
		assertThrows(IllegalStateException.class, () -> f.autoGallery.schedule(f.new ImageTimerTask(), 1));
	}

	@Test
	public void rowAfterNoResult() {
		List<BusBaseInfo> infos = new ArrayList<BusBaseInfo>();
		Bus_ListAdapter a = new Bus_ListAdapter(RuntimeEnvironment.getApplication(), infos, null);
		ListView lv = new ListView(RuntimeEnvironment.getApplication());
		// The first row is requested while the list is empty; that view is then recycled as
		// convertView once a default BusBaseInfo exists, and the recycled row must still show a
		// distance, 0米.
		View none = a.getView(0, null, lv);
		infos.add(new BusBaseInfo());
		assertEquals("0米", text(a.getView(0, none, lv), R.id.bus_item_around_distance));
	}

	@Test
	public void goWhereToLineDetail() {
		fix(41.80, 123.43);
		BusGoWhere g = open(BusGoWhere.class);
		// The double 41.80 is printed as 41.8, so the URL carries lat=41.8.
		assertEquals(Conn.URL + "WoBus/RouteQuery?lng=123.43&lat=41.8", url(g));
		fix(41.90, 123.50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// A second fix within 3 seconds must not reload the route page, so only the first fix is
		// used.
		assertEquals(Conn.URL + "WoBus/RouteQuery?lng=123.43&lat=41.8", url(g));
		g.GetBusPlanList("沈阳站", "北站");
		BusPlanList p = open(BusPlanList.class, next(BusPlanList.class));
		// Both station names go into the query URL-encoded.
		assertEquals(Conn.URL + "WoBus/GetBusPlanList?p1loc=%E6%B2%88%E9%98%B3%E7%AB%99&p2loc=%E5%8C%97%E7%AB%99", url(p));
		p.BusPlanInfo("P1", "W 1");
		BusPlanListDetail d = open(BusPlanListDetail.class, next(BusPlanListDetail.class));
		// The space in "W 1" is sent as %20.
		assertEquals(Conn.URL + "WoBus/BusPlanInfo?PlanInfo=P1&Walk=W%201", url(d));
		d.GetBusLineInfo("{\"BusName\":\"1路\"}", "1路(沈阳站-北站)");
		assertEquals("1路(沈阳站-北站)", next(BusLineDetail.class).getStringExtra("allName"));
	}

	@Test
	public void noFixAsksForGps() {
		ActivityController<BusGoWhere> g = Robolectric.buildActivity(BusGoWhere.class).setup();
		// Without any fix the screen asks for GPS by toast.
		assertEquals("请打开GPS定位", ShadowToast.getTextOfLatestToast());
		g.pause().stop().destroy();
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After the activity is destroyed, 3 more seconds on the main looper must bring no new
		// toast, so the pending retry ended with it.
		assertNull(ShadowToast.getTextOfLatestToast());
		BusAround a = open(BusAround.class);
		assertEquals("请打开GPS定位", ShadowToast.getTextOfLatestToast());
		// BusAround loads nothing until a fix arrives; within a second of one it loads the
		// nearby-lines URL.
		assertNull(url(a));
		fix(41.80, 123.43);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Conn.URL + "WoBus/GetWoBusNearBy?lng=123.43&lat=41.8", url(a));
	}

	@Test
	public void aroundSearchAndBusNumber() {
		Intent i = new Intent().putExtra("lineName", "5路").putExtra("startStation", "北站").putExtra("onTop", "1").putExtra("distance", 300);
		BusSearchDetail d = open(BusSearchDetail.class, i);
		assertEquals("5路", text(d, R.id.tv_title));
		// Every extra, including the integer distance 300, ends up in the WoBusByBusNum query,
		// with Chinese names URL-encoded.
		assertTrue(url(d).endsWith("WoBus/WoBusByBusNum?BusName=5%E8%B7%AF&StartStation=%E5%8C%97%E7%AB%99&OnTop=1&Distance=300"));
		fix(41.80, 123.43);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Once a fix arrives and 30 seconds pass, the page is handed the position as
		// ViewBusDis(lng,lat).
		assertEquals("javascript: ViewBusDis(123.43,41.8)", url(d));
		BusAround a = open(BusAround.class);
		assertEquals(Conn.URL + "WoBus/GetWoBusNearBy?lng=123.43&lat=41.8", url(a));
		a.GetBusLineInfo("{\"BusName\":\"2路\"}", "2路");
		assertEquals("2路", next(BusLineDetail.class).getStringExtra("allName"));
		BusSearch s = open(BusSearch.class);
		assertEquals(Conn.URL + "WoBus/QueryWoBusBusLine", url(s));
		s.GetBusLineInfo("{\"BusName\":\"3路\"}", "3路");
		assertEquals("{\"BusName\":\"3路\"}", next(BusLineDetail.class).getStringExtra("searchInfo"));
		d.GetBusLineInfo("{\"BusName\":\"5路\"}", "5路");
		next(BusLineDetail.class);
	}

	@Test
	public void collection() {
		login();
		api("EditAppMemCollBus?MemID=1&WoBus=1路");
		BusCollection c = open(BusCollection.class);
		assertEquals(Conn.URL + "WoBus/AppMemCollBusList?MemID=1", url(c));
		((WebView) c.findViewById(R.id.webView1)).loadUrl("about:blank");
		c.DellCollBus("确定取消收藏吗？", "1路");
		press(R.id.dialog_right_btn);
		waitToast("取消成功");
		assertEquals(Conn.URL + "WoBus/AppMemCollBusList?MemID=1", url(c));
		// The removal request must carry the logged-in member's token.
		assertTrue(StandIns.web().requests().contains("GET /API/EditAppMemCollBus?MemID=1&WoBus=1路&MemToken=" + Conn.getLoginUser().getMem_token()));
	}

	@Test
	public void collectionChecks() {
		login();
		// A token the server refuses gives the failure toast; an empty LoginUser sends the user to
		// Login instead.
		Conn.getLoginUser().setMem_token("bad");
		BusCollection c = open(BusCollection.class);
		c.DellCollBus("确定取消收藏吗？", "1路");
		press(R.id.dialog_right_btn);
		waitToast("失败");
		Conn.setLoginUser(new LoginUser());
		c.DellCollBus("确定取消收藏吗？", "1路");
		press(R.id.dialog_right_btn);
		next(Login.class);
	}
}
