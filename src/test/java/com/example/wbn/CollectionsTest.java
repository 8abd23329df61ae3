/*
 * Covers the collections screen: a ViewPager of two webview pages, one for goods and one for
 * shops. Without a login it starts Login and finishes. With one, each page loads its address with
 * the member id and token. Methods on the pages, called directly here, update the cart preference,
 * start detail screens, run script in the webview and handle a bad token.
 */
package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.fjcs.FJCS_StoreMap;
import com.example.sxsc.SXSC_MallComInfo;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
	@Rule
	public final StandIns standIns = new StandIns();

	@Test
	public void loginFirst() {
		Left_Fragment_main a = open(Left_Fragment_main.class);
		next(Login.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void tabsSwitchPages() {
		login();
		String tok = Conn.getLoginUser().getMem_token();
		Left_Fragment_main a = open(Left_Fragment_main.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Both addresses carry MemID and the current token; only the shop page adds TypeID=Tel.
		assertEquals(Conn.URL + "Mall/MyLocalCollection?MemID=1&TypeID=Tel&MemToken=" + tok + "&webview=webview",
				url(page(a, Left_Fragment_wdsk.class).webview));
		assertEquals(Conn.URL + "Mall/MyComCollection?MemID=1&MemToken=" + tok + "&webview=webview",
				url(page(a, Left_Fragment_xhsp.class).webview));
		// The radio buttons and the pager follow each other both ways.
		a.findViewById(R.id.btn2).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) a.findViewById(R.id.btn1)).isChecked());
	}

	@Test
	public void pagesBridge() {
		login();
		prefs().edit().putString("gwc_text", "1_1,2_3").commit();
		Left_Fragment_main a = open(Left_Fragment_main.class);
		Left_Fragment_xhsp goods = page(a, Left_Fragment_xhsp.class);
		Left_Fragment_wdsk shops = page(a, Left_Fragment_wdsk.class);
		// Merges by id: item 1 takes the incoming quantity 2 rather than 1 plus 2, item 2 keeps 3,
		// and item 3 is added, so the count shows 3.
		goods.InsertShoppingCart("1_2,3_1");
		assertEquals("1_2,2_3,3_1", prefs().getString("gwc_text", null));
		assertEquals("3", text(a, R.id.textsl));
		assertEquals("添加成功!", dialog());

		goods.MallComInfo(5);
		assertEquals(5, next(SXSC_MallComInfo.class).getIntExtra("ComID", 0));
		shops.StoreMap(2);
		assertEquals(2, next(FJCS_StoreMap.class).getIntExtra("id", 0));

		shops.MemToken();
		// Confirming the dialog runs DelColl with the token in the shop page's webview.
		assertEquals("是否删除收藏！", press(R.id.dialog_right_btn));
		assertEquals("javascript: DelColl('" + Conn.getLoginUser().getMem_token() + "')", url(shops.webview));

		// A token error logs out, resets the stored Mem_ID to 0 and starts Login.
		goods.TokenError();
		next(Login.class);
		assertFalse(Conn.isLogin());
		assertEquals(0, prefs().getInt("Mem_ID", -1));
	}
}
