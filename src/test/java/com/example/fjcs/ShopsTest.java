/*
 * Covers the nearby-shops page of main and the store screens it leads to. load() puts a fix in
 * place and opens page 3, show() keeps the controller, activity, fragment and list in fields for
 * later steps, and row() reads shop rows past the two header rows. Paging is driven by
 * scrollToEnd(), refresh by a pull on the page. Other tests check that background timers and
 * loaders end or finish cleanly after destroy, and that callbacks from a bridge thread touch the
 * WebView only from the main looper. FJCS_Select and its distance picker are checked through their
 * page URLs and started intents.
 */
package com.example.fjcs;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.bll.WebViewActivity;
import com.example.dzhy.DZHY_StoreEvaluate;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.wbn.Left_bdsh;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.main;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
	@Rule
	public final StandIns standIns = new StandIns();

	/**
	 * Set by show() and used by the helpers and tests after it, so show() or load() must run
	 * first.
	 */
	ActivityController<main> c;
	main m;
	FragmentFJCS f;
	ListView lv;

	/** Opens page 3 of main at a fix and waits for the first page of shops (2 headers + 10 rows). */
	void load(double lat, double lng) {
		fix(lat, lng);
		show();
		StandIns.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
	}

	void show() {
		c = Robolectric.buildActivity(main.class).setup();
		m = c.get();
		m.findViewById(R.id.btn4).performClick();
		f = page(m, FragmentFJCS.class);
		lv = (ListView) f.getView().findViewById(R.id.listView1);
	}

	void scrollToEnd() {
		// setSelection only moves the list, so the wait lets layout finish before the scroll is
		// reported.
		lv.setSelection(lv.getCount() - 1);
		StandIns.waitUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(lv, "mOnScrollListener")).onScrollStateChanged(lv, 0);
	}

	View row(int i) {
		// Positions 0 and 1 are the header rows, so row(0) is the first shop.
		return lv.getAdapter().getView(2 + i, null, lv);
	}

	@Test
	public void nearbyShops() throws JSONException, InterruptedException {
		load(41.8057, 123.4315);
		// The first page is requested with page=1 and the fix as longitude then latitude.
		assertTrue(StandIns.web().requests().contains("GET /API/UserNearShopScroll?page=1&longitude=123.4315&latitude=41.8057&Device=Android"));
		View r = row(0);
		assertEquals("1.沃帮你便利店", text(r, R.id.supermarket_name));
		assertEquals("送货方式:步行", text(r, R.id.supermarket_delivery_mode));
		assertEquals("和平区南京北街1号", text(r, R.id.supermarket_address_text));
		assertEquals("送货时间:24小时", text(r, R.id.supermarket_time_text));
		assertEquals("0 米", text(r, R.id.supermarket_distance_text));
		assertEquals("2.放心肉铺", text(row(1), R.id.supermarket_name));

		scrollToEnd();
		StandIns.waitUntil(() -> lv.getFooterViewsCount() == 1);
		// The second page brings the total to 12 shops plus the two headers and one footer: 2 + 12
		// + 1 = 15 items.
		assertEquals(2 + 12 + 1, lv.getAdapter().getCount());
		assertEquals("12.万家灯火", text(row(11), R.id.supermarket_name));
		// With no more shops to load, the footer reports that the end of the list was reached.
		assertEquals("已是最底部", f.listFooterTextView.getText().toString());

		// Each banner position opens a different target: a goods page for ComID 1, an activity web
		// page, and Left_bdsh.
		f.gallery.performItemClick(null, 0, 0);
		assertEquals(1, next(SXSC_MallComInfo.class).getIntExtra("ComID", 0));
		f.gallery.performItemClick(null, 1, 0);
		assertEquals(Conn.URL + "Mall/Activity?ID=3", next(WebViewActivity.class).getStringExtra("url"));
		f.gallery.performItemClick(null, 2, 0);
		next(Left_bdsh.class);
		// The second header row opens the store rules.
		lv.getAdapter().getView(1, null, lv).performClick();
		next(FJCS_StoreRule.class);

		// The banner thread from before the refresh is kept so that both it and the thread made by
		// the refresh can be checked at the end.
		Thread timer = ReflectionHelpers.getField(f, "timeThread");
		// Banner 6's image is changed and the fix moved, so a real reload can be told apart from
		// stale data.
		StandIns.web().seed().getJSONArray("banners").getJSONObject(6).put("Asm_Add", Conn.URL + "img/blue.png");
		fix(41.8100, 123.3300);
		lv.setSelection(0);
		// The list must be back at its top before the pull can refresh it.
		StandIns.waitUntil(() -> !lv.canScrollVertically(-1));
		pull(f.getView().findViewById(R.id.pull_view_main));
		// The refresh starts again from page 1: 12 items, a different first shop at the new fix,
		// and the footer removed.
		StandIns.waitUntil(() -> lv.getAdapter().getCount() == 12 && "1.万家灯火".equals(text(row(0), R.id.supermarket_name)));
		assertEquals(0, lv.getFooterViewsCount());
		assertEquals(Conn.URL + "img/blue.png", ((Gallery) lv.getAdapter().getView(0, null, lv)).getAdapter().getItem(0));

		Thread refreshTimer = ReflectionHelpers.getField(f, "timeThread");
		c.pause().stop().destroy();
		timer.join(5000);
		refreshTimer.join(5000);
		// Neither banner thread may outlive the destroyed activity.
		assertFalse(timer.isAlive() || refreshTimer.isAlive());
	}

	@Test
	public void locatesAgainAfterStop() {
		show();
		c.pause().stop();
		// The fix only appears while the activity is stopped, so the list loads only if locating
		// starts again on restart.
		fix(41.8057, 123.4315);
		c.restart().resume();
		StandIns.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
	}

	@Test
	public void leavingWhileLoadingMore() throws InterruptedException {
		load(41.8057, 123.4315);
		List<Throwable> crashes = new ArrayList<Throwable>();
		List<Thread> loaders = new ArrayList<Thread>();
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from any thread are collected, because a crash in the loader thread would not
		// fail the test by itself.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			synchronized (StandIns.web()) { // the next page's answer waits
				scrollToEnd();
				StandIns.waitUntil(() -> StandIns.web().requests().contains("GET /API/UserNearShopScroll?page=2&longitude=123.4315&latitude=41.8057&Device=Android"));
				c.pause().stop().destroy();
				// Exactly one thread must be blocked in BllHttpGet under an inner class of
				// FragmentFJCS while the activity is destroyed.
				Thread.getAllStackTraces().forEach((t, s) -> {
					if (Arrays.toString(s).contains("FragmentFJCS$") && Arrays.toString(s).contains("BllHttpGet"))
						loaders.add(t);
				});
			}
			assertEquals(1, loaders.size());
			// Once the monitor is released, the loader gets its answer after the fragment is gone
			// and must finish without throwing.
			loaders.get(0).join(5000);
		} finally {
			// The default handler is put back so later tests keep normal crash reporting.
			Thread.setDefaultUncaughtExceptionHandler(h);
		}
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void favouriteFromPageThread() throws InterruptedException {
		login();
		FJCS_Select s = open(FJCS_Select.class, new Intent().putExtra("distanse", 500).putExtra("longitude", 123.43).putExtra("latitude", 41.8));
		String page = url(s);
		// StoreMemID runs on a plain thread, as a JavaScript bridge call would.
		Thread bridge = new Thread(() -> s.StoreMemID(2));
		bridge.start();
		bridge.join();
		assertEquals(page, url(s)); // the WebView is left alone on the bridge thread
		shadowOf(Looper.getMainLooper()).idle();
		// The favourite call reaches the page only after the main looper runs.
		assertEquals("javascript: StoreColl(2,1,'" + Conn.getLoginUser().getMem_token() + "')", url(s));
	}

	@Test
	public void shopRow() {
		load(41.8057, 123.4315);
		View r = row(1);
		r.findViewById(R.id.supermarket_phone).performClick();
		Intent dial = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone button opens the dialler with the shop's number and does not place a call.
		assertEquals("tel:02400000006", dial.getDataString());
		r.findViewById(R.id.supermarket_comment).performClick();
		Intent ev = next(DZHY_StoreEvaluate.class);
		assertEquals(6, ev.getIntExtra("ID", 0));
		assertEquals("放心肉铺", ev.getStringExtra("Name"));
		assertEquals(1, ev.getIntExtra("Type", 0));
		r.findViewById(R.id.supermarket_map_img).performClick();
		assertEquals(6, next(FJCS_StoreMap.class).getIntExtra("id", 0));
		r.findViewById(R.id.supermarket_collection).performClick();
		next(Login.class);
		login();
		r.findViewById(R.id.supermarket_collection).performClick();
		// The first favourite shows a success dialog; repeating it shows the already-favourited
		// dialog.
		waitDialog("收藏成功！");
		r.findViewById(R.id.supermarket_collection).performClick();
		waitDialog("您已收藏过");
	}

	@Test
	public void byDistance() {
		// The extra keys, including the spelling "distanse", are the ones the screen reads; the
		// distance goes into the page URL as Distance.
		Intent i = new Intent().putExtra("distanse", 500).putExtra("longitude", 123.43).putExtra("latitude", 41.8).putExtra("Device", "Android");
		FJCS_Select s = open(FJCS_Select.class, i);
		assertEquals(Conn.URL + "Mall/StoreNearby?longitude=123.43&latitude=41.8&Distance=500&Device=Android", url(s));
		s.findViewById(R.id.btn_juli).performClick();
		Intent req = shadowOf(s).getNextStartedActivityForResult().intent;
		Activity j = open(FJCS_JuLi.class, req);
		click(j, "1公里");
		// Choosing an entry finishes the picker, and its result is handed back by hand.
		assertTrue(j.isFinishing());
		shadowOf(s).receiveResult(req, shadowOf(j).getResultCode(), shadowOf(j).getResultIntent());
		assertEquals("1公里", text(s, R.id.btn_juli));
		// The "1公里" choice becomes Distance=1000 in the reloaded page and the button text.
		assertEquals(Conn.URL + "Mall/StoreNearby?longitude=123.43&latitude=41.8&Distance=1000&Device=Android", url(s));
		s.StoreMap(2);
		assertEquals(2, next(FJCS_StoreMap.class).getIntExtra("id", 0));
		s.StoreMemID(2);
		next(Login.class);
		login();
		s.StoreMemID(2);
		assertEquals("javascript: StoreColl(2,1,'" + Conn.getLoginUser().getMem_token() + "')", url(s));
		s.StoreEvaluate("鲜果坊", 2);
		Intent ev = next(DZHY_StoreEvaluate.class);
		assertEquals(2, ev.getIntExtra("ID", 0));
		assertEquals(1, ev.getIntExtra("Type", 0));
	}
}
