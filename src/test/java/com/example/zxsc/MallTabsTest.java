/*
 * Tests the mall tab (FragmentZXSC) and the deals tab (FragmentWFF) inside main's ViewPager: list
 * rows, banners, item clicks, scrolling and pull-to-refresh, all built from the seeded goods in
 * StandIns.web(). tab() opens main, switches tabs, waits for the list and drains any activities
 * started during loading, so next() sees only what the test's own clicks start. The last test
 * points Conn.URL at a socket that never answers and leaves mid-refresh. It then uses runs() to
 * check that no new thread of either tab is still running and that no uncaught exception occurred.
 */
package com.example.zxsc;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.bll.WebViewActivity;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.wbn.Left_hzjm_sj;
import com.example.wbn.R;
import com.example.wbn.main;
import com.example.wff.FragmentWFF;
import com.example.yyt.Yytbanli;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// The tabs are hosted in main's ViewPager, as the app does.
@RunWith(RobolectricTestRunner.class)
public class MallTabsTest {
	@Rule
	public final StandIns standIns = new StandIns();

	main m;
	Fragment f;

	ListView tab(int tab, Class<? extends Fragment> cls) {
		m = open(main.class);
		m.findViewById(tab).performClick();
		f = page(m, cls);
		ListView lv = (ListView) f.getView().findViewById(R.id.listView1);
		// More than three entries means goods rows have arrived after the rows at the top; row 2
		// is the first goods row in the asserts below.
		StandIns.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 3);
		while (shadowOf(m).getNextStartedActivity() != null)
			;
		return lv;
	}

	static String row(ListView lv, int i) {
		// Builds a fresh row view from the adapter, so the text follows the adapter's current data
		// even for rows off screen.
		View v = lv.getAdapter().getView(i, null, lv);
		return ((TextView) v.findViewById(R.id.name)).getText() + "|" + ((TextView) v.findViewById(R.id.lastmsg)).getText()
				+ "|" + ((TextView) v.findViewById(R.id.time)).getText();
	}

	static void opensGoods(int comID) {
		assertEquals(comID, next(SXSC_MallComInfo.class).getExtras().getInt("ComID"));
	}

	@Test
	public void mallTabListsShopsOpensThemAndRefreshes() throws Exception {
		JSONArray goods = StandIns.web().seed().getJSONArray("goods");
		// Eight copies with ids 10 to 17 make the list long enough to scroll to position 9.
		for (int i = 10; i < 18; i++)
			goods.put(new JSONObject(goods.getJSONObject(0).toString()).put("ID", i));
		ListView lv = tab(R.id.btn5, FragmentZXSC.class);
		assertTrue(StandIns.web().requests().contains("GET /API/MallTopPicList"));
		assertEquals("红富士苹果|赠送10M流量|鲜果坊", row(lv, 2));
		// List position 3 is the second goods row, which opens ComID 2.
		lv.performItemClick(null, 3, 0);
		opensGoods(2);
		lv.getAdapter().getView(1, null, lv).performClick();
		next(Left_hzjm_sj.class);
		lv.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lv.getFirstVisiblePosition() > 0);
		f.getView().findViewById(R.id.zxsx_return_top_imageview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, lv.getFirstVisiblePosition());

		// The seeded good is renamed after the first load, so only the pull can bring the new
		// name.
		goods.getJSONObject(0).put("Name", "国光苹果");
		pull((View) lv.getParent());
		StandIns.waitUntil(() -> row(lv, 2).startsWith("国光苹果"));
	}

	@Test
	public void flowGiftIsMegabytesBelow1000ElseGigabytes() throws Exception {
		JSONArray goods = StandIns.web().seed().getJSONArray("goods");
		JSONObject g = goods.getJSONObject(0);
		// Worked cases: 999 stays 999M and 0 stays 0M; 1536 becomes 1536 / 1024 = 1.5G; 1000 is
		// not below 1000 and becomes 1000 / 1024 ≈ 0.977, shown as 0.98G.
		g.put("Return", 999);
		goods.getJSONObject(1).put("Return", 0);
		goods.put(new JSONObject(g.toString()).put("ID", 9).put("Return", 1536));
		goods.put(new JSONObject(g.toString()).put("ID", 19).put("Return", 1000));
		ListView lv = tab(R.id.btn5, FragmentZXSC.class);
		assertEquals("红富士苹果|赠送999M流量|鲜果坊", row(lv, 2));
		assertEquals("纯牛奶|赠送0M流量|沃帮你便利店", row(lv, 3));
		assertEquals("红富士苹果|赠送1.5G流量|鲜果坊", row(lv, 4));
		assertEquals("红富士苹果|赠送0.98G流量|鲜果坊", row(lv, 5));
	}

	@Test
	public void bannersFallBackToTopPicListAndOpenByType() {
		// With MallTopPicList failing, the tab asks TopPicList for its banners instead.
		StandIns.web().down.add("MallTopPicList");
		tab(R.id.btn5, FragmentZXSC.class);
		assertTrue(StandIns.web().requests().contains("GET /API/TopPicList"));
		Gallery g = ((FragmentZXSC) f).gallery;
		g.performItemClick(null, 3, 0);
		opensGoods(1);
		g.performItemClick(null, 4, 0);
		Intent web = next(WebViewActivity.class);
		assertEquals("沃帮你活动", web.getStringExtra("title"));
		assertEquals(Conn.URL + "Mall/Activity?ID=1", web.getStringExtra("url"));
		g.performItemClick(null, 5, 0);
		next(Yytbanli.class);
	}

	@Test
	public void dealsTabListsIndustryOneWithItsBanners() throws Exception {
		ListView lv = tab(R.id.btn6, FragmentWFF.class);
		// The deals tab asks for its banners with Position=4 and lists goods of Industry=1.
		assertTrue(StandIns.web().requests().contains("GET /API/TopPicByPositionList?Position=4"));
		assertEquals("洗衣液|赠送20M流量|每日超市", row(lv, 2));
		assertEquals("矿泉水|赠送0M流量|沃帮你便利店", row(lv, 3));
		lv.performItemClick(null, 2, 0);
		opensGoods(3);
		((FragmentWFF) f).gallery.performItemClick(null, 0, 0);
		opensGoods(3);
		lv.getAdapter().getView(1, null, lv).performClick();
		next(Left_hzjm_sj.class);

		StandIns.web().seed().getJSONArray("goods").getJSONObject(2).put("Name", "洗洁精");
		pull((View) lv.getParent());
		StandIns.waitUntil(() -> row(lv, 2).startsWith("洗洁精"));
	}

	@Test
	public void dealsLoaderWaitsForTheDealsData() {
		Conn.getListjw().set(0, "1"); // the mall tab has loaded
		StandIns.web().down.add("IndexComByIndustryList");
		m = open(main.class);
		m.findViewById(R.id.btn6).performClick();
		View loader = page(m, FragmentWFF.class).getView().findViewById(R.id.RelativeLayoutJiazai);
		StandIns.waitUntil(() -> StandIns.web().requests().contains("GET /API/IndexComByIndustryList?Industry=1"));
		// With its data request failing, the deals tab keeps its loading view shown.
		assertEquals(View.VISIBLE, loader.getVisibility());
	}

	/** The pull-to-refresh view of page cls, once its list is filled. */
	static View loaded(main m, Class<? extends Fragment> cls) {
		ListView lv = (ListView) page(m, cls).getView().findViewById(R.id.listView1);
		StandIns.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 3);
		return (View) lv.getParent();
	}

	/** True while a thread not among old runs code of a class whose name starts with cls. */
	static boolean runs(Set<Thread> old, String cls) {
		// Threads that existed before the test are skipped, so threads of the runner and of
		// earlier tests don't count. The prefix also matches nested classes such as FragmentWFF$1.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (!old.contains(t.getKey()) && e.getClassName().startsWith(cls))
					return true;
		return false;
	}

	@Test
	public void leavingDuringAnEmptyRefreshEndsTheTabsWork() throws Exception {
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		Throwable[] crash = new Throwable[1];
		// Swaps the default handler to catch exceptions thrown on background threads; finally
		// restores it so later tests keep the old one.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
			c.get().findViewById(R.id.btn6).performClick(); // the mall tab is its neighbour and loads too
			View deals = loaded(c.get(), FragmentWFF.class), mall = loaded(c.get(), FragmentZXSC.class);
			// Port 0 binds any free port. Nothing accepts or answers on it, so the refresh
			// requests sent to it wait.
			try (ServerSocket mute = new ServerSocket(0)) { // holds the refreshes unanswered
				Conn.URL = "http://127.0.0.1:" + mute.getLocalPort() + "/";
				pull(deals);
				pull(mall);
				Thread.sleep(2000); // the carousels' watchers restart them after the touch
				c.pause().stop().destroy();
			} // closing it drops them: they read ""
			Thread.sleep(5500); // a carousel tick
			// Passes only when no thread started during the test still has a frame from either
			// tab's classes.
			StandIns.waitUntil(() -> !runs(before, "com.example.wff.FragmentWFF") && !runs(before, "com.example.zxsc.FragmentZXSC"));
			assertNull(crash[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}
}
