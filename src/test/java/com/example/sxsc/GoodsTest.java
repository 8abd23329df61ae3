/*
 * Covers the goods screens: a shop's goods list with its sort buttons and category picker, the
 * goods detail page with cart and login checks, and the category picker on its own. Categories are
 * kept in the static list SXSC_Static_List.listSXSC_canpin, which setUp empties so that one test's
 * data cannot reach the next. pick() plays the round trip through SXSC_Select and hands the
 * picker's result back to the list. The last tests check that each shop sees only its own
 * categories and that a load that breaks partway is reported and leaves no partial data behind.
 */
package com.example.sxsc;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.bll.SXSC_Static_List;
import com.example.wbn.Login;
import com.example.wbn.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	@Rule
	public final StandIns standIns = new StandIns();

	@Before
	public void setUp() {
		SXSC_Static_List.listSXSC_canpin.clear();
	}

	static SXSC_MallComInfo info(int comID) {
		return open(SXSC_MallComInfo.class, new Intent().putExtra("ComID", comID));
	}

	/** Picks a category the way the user does; hands the picker's answer back to the list. */
	static void pick(SXSC_ComList c, int buttonId) {
		c.findViewById(R.id.btn_quanbu).performClick();
		IntentForResult r = shadowOf(c).getNextStartedActivityForResult();
		// The list opens the picker for its own shop, BusID 2.
		assertEquals(2, r.intent.getExtras().getInt("BusID"));
		SXSC_Select s = open(SXSC_Select.class, next(SXSC_Select.class));
		// The picker's buttons use category ids as view ids, so view 1 existing means the
		// categories have loaded.
		StandIns.waitUntil(() -> s.findViewById(1) != null);
		// Button id 0 stands for the first child of the layout, the entry for all categories.
		if (buttonId == 0)
			((ViewGroup) s.findViewById(R.id.RelativeLayoutSelect)).getChildAt(0).performClick();
		else
			s.findViewById(buttonId).performClick();
		shadowOf(c).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	@Test
	public void shopGoodsSortAndNarrowByCategory() {
		info(1).OpenMyBus(2, "鲜果坊");
		SXSC_ComList c = open(SXSC_ComList.class, next(SXSC_ComList.class));
		assertEquals("鲜果坊", text(c, R.id.tv_title));
		String list = Conn.URL + "Mall/MallComList?BusID=2&Type=";
		// The first load uses the lowercase Order=new; the sort buttons switch to New and Sell.
		assertEquals(list + "0&Order=new&Industry=All", url(c));
		ViewGroup sort = (ViewGroup) c.findViewById(R.id.btn_quanbu).getParent();
		sort.getChildAt(1).performClick();
		assertEquals(list + "0&Order=New&Industry=All", url(c));
		sort.getChildAt(2).performClick();
		assertEquals(list + "0&Order=Sell&Industry=All", url(c));

		pick(c, 1);
		// Opening the picker fetches the shop's categories for Industry 0.
		assertTrue(StandIns.web().requests().contains("GET /API/GetMallComTypeList?BusID=2&Industry=0"));
		assertEquals("水果", text(c, R.id.btn_quanbu));
		// Choosing category 1 changes Type but keeps the chosen Sell order.
		assertEquals(list + "1&Order=Sell&Industry=All", url(c));
		// "全部" answers 0: the list goes back to the shop's own type
		pick(c, 0);
		assertEquals("全部", text(c, R.id.btn_quanbu));
		assertEquals(list + "0&Order=Sell&Industry=All", url(c));
	}

	@Test
	public void detailPutsGoodsInCartReplacingTheSameId() {
		SXSC_MallComInfo info = info(1);
		assertEquals(Conn.URL + "Mall/CommodityInfo?ID=1", url(info));
		info.InsertScart("1_1");
		info.InsertScart("2_3");
		info.InsertScart("1_2");
		// The cart count counts distinct goods: adding id 1 again replaces "1_1" with "1_2", so
		// the count stays 2.
		StandIns.waitUntil(() -> "2".equals(text(info, R.id.textsl)));
		assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
		// The replaced item keeps its place in gwc_text ahead of "2_3".
		assertEquals("1_2,2_3", prefs().getString("gwc_text", null));
		info.ShowShopConsulting();
		open(SCSC_ShoppingConsulting.class, next(SCSC_ShoppingConsulting.class));
	}

	@Test
	public void collectAndBuyAskForLoginFirst() {
		SXSC_MallComInfo info = info(1);
		info.MallSetColl(1);
		// Both favouriting and buying open Login while nobody is logged in.
		next(Login.class);
		info.MallComByIDlist("1,2");
		next(Login.class);

		login();
		info.MallSetColl(1);
		// Favouriting passes the goods id, member id and token to the page.
		assertEquals("javascript: SetColl(1," + Conn.getLoginUser().getMem_ID() + ",'" + Conn.getLoginUser().getMem_token() + "')", url(info));
		info.MallComByIDlist("1,2");
		SCSC_MallComByIDlist c = open(SCSC_MallComByIDlist.class, next(SCSC_MallComByIDlist.class));
		// Settlement gets the chosen ids with the member id and token.
		assertEquals(Conn.URL + "Mall/Settlement?IDs=1,2&MemID=" + Conn.getLoginUser().getMem_ID() + "&MemToken="
				+ Conn.getLoginUser().getMem_token() + "&webview=webview", url(c));
	}

	@Test
	public void categoriesAreTheShopsOwn() {
		SXSC_Select first = open(SXSC_Select.class, new Intent().putExtra("BusID", 2));
		StandIns.waitUntil(() -> first.findViewById(1) != null);
		SXSC_Select s = open(SXSC_Select.class, new Intent().putExtra("BusID", 3));
		StandIns.waitUntil(() -> s.findViewById(3) != null);
		// Shop 3 shows its own category as view 3, and shop 2's category 1 must not appear.
		assertEquals("日用品", text(s, 3));
		assertNull(s.findViewById(1));
	}

	@Test
	public void categoriesBrokenPartwayAreToldAndNotKept() throws Exception {
		SXSC_Select s = open(SXSC_Select.class, new Intent().putExtra("BusID", 2));
		StandIns.waitUntil(() -> s.findViewById(1) != null);
		// shop 3's second category comes without its name
		StandIns.web().seed().getJSONArray("types").put(new JSONObject().put("ComTypeID", 4).put("BusID", 3).put("Industry", 0));
		open(SXSC_Select.class, new Intent().putExtra("BusID", 3));
		// A category without its name makes the whole load fail with a toast.
		waitToast("数据加载失败！");
		SXSC_Select again = open(SXSC_Select.class, new Intent().putExtra("BusID", 2));
		StandIns.waitUntil(() -> again.findViewById(1) != null);
		// Shop 2 loads again with only its own data, so nothing from the failed load of shop 3 was
		// kept.
		assertNull(again.findViewById(3));
	}
}
