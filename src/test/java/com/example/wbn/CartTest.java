/*
 * Exercises the shopping cart, whose contents live in the gwc_text preference as comma-separated
 * id_quantity pairs such as 1_2,3_1. cart() writes that preference, opens Left_gwc, and waits
 * until the list shows the expected number of rows, which come from a ShoppingCartInfoList
 * request. Tests then click views inside rows and check the checkout label, the count in textsl,
 * the preference after deletes and the screen started next.
 */
package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.example.StandIns;
import com.example.bll.Left_List;
import com.example.sxsc.SCSC_MallComByIDlist;
import com.example.wbn.wxapi.wx_fx;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	@Rule
	public final StandIns standIns = new StandIns();

	@Before
	public void setUp() {
		// Cart rows are kept in a static list in Left_List, emptied so one test's rows never
		// appear in the next.
		Left_List.getListLeft_gwc().clear();
	}

	private static Left_gwc cart(String cart, int rows) {
		prefs().edit().putString("gwc_text", cart).commit();
		Left_gwc a = open(Left_gwc.class);
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// Rows appear only after the POST returns, so the wait is on the child count.
		StandIns.waitUntil(() -> list.getChildCount() == rows);
		return a;
	}

	private static View row(Left_gwc a, int i, int id) {
		// getChildAt counts visible children, not adapter positions; with at most three rows, all
		// of them are on screen.
		return ((ListView) a.findViewById(R.id.listView1)).getChildAt(i).findViewById(id);
	}

	private static String cell(Left_gwc a, int i, int id) {
		return ((TextView) row(a, i, id)).getText().toString();
	}

	@Test
	public void listsTicksAndChecksOut() {
		login();
		Left_gwc a = cart("1_2,3_1", 2);
		// The cart string is sent unchanged as the request body.
		assertTrue(StandIns.web().requests().contains("POST /API/ShoppingCartInfoList data=1_2,3_1"));
		assertEquals("洗衣液", cell(a, 0, R.id.gwc_content));
		assertEquals("￥19.9", cell(a, 0, R.id.textjiage));
		assertEquals("红富士苹果", cell(a, 1, R.id.gwc_content));
		// Waits for the first row's image view tag to become an empty string, and checks the image
		// was requested.
		StandIns.waitUntil(() -> "".equals(row(a, 0, R.id.imageView1).getTag()));
		assertTrue(StandIns.web().requests().contains("GET /img/green.png"));
		row(a, 0, R.id.checkBox1).performClick();
		// Ticking one row puts 1 in the checkout label, and plus then raises its quantity to 2.
		assertEquals("马上结算( 1 )", a.button1.getText().toString());
		row(a, 0, R.id.bntjia).performClick();
		assertEquals("2", cell(a, 0, R.id.textbntsl));
		a.button1.performClick();
		Intent next = next(SCSC_MallComByIDlist.class);
		assertEquals(1, next.getIntExtra("MemID", 0));
		// Only ticked rows go to checkout: row 0 is item 3, shown first though second in the
		// string, so with quantity 2 the result is 3_2.
		assertEquals("3_2", next.getStringExtra("ComIDs"));
	}

	@Test
	public void checkoutChecks() {
		Left_gwc empty = open(Left_gwc.class);
		// An empty cart shows the no-result view, hides the edit button and refuses checkout with
		// a dialog.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.left_gwc_no_result).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.btn_delete).getVisibility());
		empty.button1.performClick();
		assertEquals("请选择要结算的商品!", dialog());

		Left_gwc a = cart("2_1", 1);
		assertEquals(View.GONE, a.findViewById(R.id.left_gwc_no_result).getVisibility());
		a.button1.performClick();
		assertEquals("请选择要结算的商品!", dialog());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Minus at quantity 1 leaves it at 1.
		row(a, 0, R.id.bntjian).performClick();
		assertEquals("1", cell(a, 0, R.id.textbntsl));
		row(a, 0, R.id.checkBox1).performClick();
		a.button1.performClick();
		// Checking out while logged out starts Login instead of the order screen.
		next(Login.class);
		assertNull(shadowOf(a).getNextStartedActivity());
		// One cart request in the whole test: opening the empty cart sent none.
		assertEquals(1, StandIns.web().requests().stream().filter(r -> r.contains("ShoppingCartInfoList")).count());
	}

	@Test
	public void editModeDeletesMarkedRows() {
		Left_gwc a = cart("1_2,3_1", 2);
		Button edit = (Button) a.findViewById(R.id.btn_delete);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		assertEquals(View.GONE, a.button1.getVisibility());
		// Idles the main looper so work posted by entering edit mode runs before the delete is
		// tried.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.gwc_clear_btn).performClick();
		assertEquals("请选择要删除的商品!", dialog());
		row(a, 0, R.id.checkBox1).performClick();
		a.findViewById(R.id.gwc_clear_btn).performClick();
		assertEquals("确认要删除吗？", press(R.id.dialog_right_btn));
		StandIns.waitUntil(() -> ((ListView) a.findViewById(R.id.listView1)).getChildCount() == 1);
		assertEquals("红富士苹果", cell(a, 0, R.id.gwc_content));
		// Deleting removes the ticked pair, item 3, from gwc_text and leaves 1_2.
		assertEquals("1_2", prefs().getString("gwc_text", null));
		assertEquals("1", text(a, R.id.textsl));
		row(a, 0, R.id.checkBox1).performClick();
		a.findViewById(R.id.gwc_clear_btn).performClick();
		press(R.id.dialog_right_btn);
		// Deleting the last row leaves an empty string and a count of 0, shows the empty view and
		// hides the edit button.
		assertEquals("", prefs().getString("gwc_text", null));
		assertEquals("0", text(a, R.id.textsl));
		assertEquals(View.VISIBLE, a.findViewById(R.id.left_gwc_no_result).getVisibility());
		assertEquals(View.GONE, edit.getVisibility());
	}

	@Test
	public void bottomBarJoinsScreensAndCounts() {
		Left_gwc a = cart("1_1,2_1,3_1", 3);
		assertEquals("3", text(a, R.id.textsl));
		// Each bottom button with the screen it starts; while logged out, share leads to Login,
		// and after login() it leads to wx_fx.
		Object[][] go = { { R.id.bottom_main, main.class }, { R.id.personal_center_btn, Left_grzx.class },
				{ R.id.bottom_share, Login.class }, { R.id.collection_btn, Left_Fragment_main.class } };
		for (Object[] g : go) {
			a.findViewById((Integer) g[0]).performClick();
			next((Class<?>) g[1]);
		}
		login();
		a.findViewById(R.id.bottom_share).performClick();
		next(wx_fx.class);
		a.findViewById(R.id.bntgwc).performClick();
		// The cart button starts nothing on the cart screen itself, but from main_ss it opens the
		// cart.
		assertNull(shadowOf(a).getNextStartedActivity());
		open(main_ss.class).findViewById(R.id.bntgwc).performClick();
		next(Left_gwc.class);
	}
}
