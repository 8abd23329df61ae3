/*
 * Tests the flow wallet the personal centre opens: its two gauges, the in and out history lists,
 * and the buttons that lead to extracting, giving or buying flow. It also tests the fare wallet
 * web pages. wallet() opens the wallet through the centre and waits for the scroll view to become
 * visible once the figures load. drawn() records every text a view draws, so gauges are compared
 * as strings. All figures come from StandIns.web(), whose seed a test may change before the data
 * is made.
 */
package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.StandIns;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.wbn.flowwallet.FlowWallet;
import com.example.yyt.YytBuyFlows;
import com.example.yyt.YytGiveFlows;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlowWalletTest {
	@Rule
	public final StandIns standIns = new StandIns();

	/** The wallet as the centre opens it, once its figures are shown. */
	static FlowWallet wallet() {
		open(Left_grzx.class).findViewById(R.id.bnthfqb).performClick();
		FlowWallet w = open(FlowWallet.class, next(FlowWallet.class));
		StandIns.waitUntil(() -> w.findViewById(R.id.flow_wallet_scroll).getVisibility() == View.VISIBLE);
		return w;
	}

	/** The texts the gauge draws. */
	static List<String> drawn(View v) {
		List<String> texts = new ArrayList<String>();
		// The bitmap only gives the canvas a size; drawText is overridden, so texts are collected
		// in drawing order instead of being painted.
		v.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.flow_wallet_show_list);
	}

	static int bg(Activity a, int id) {
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void walletShowsPlanAndFlowsAndSwitchesLists() {
		login();
		FlowWallet w = wallet();
		assertEquals(View.INVISIBLE, w.findViewById(R.id.RelativeLayoutJiazai).getVisibility());
		// Gauge by gauge: 50M available of a 50M total with 0M frozen, then 120M of the 500M plan
		// used, leaving 500 − 120 = 380M.
		assertEquals(Arrays.asList("可用流量", "总量:50M", "冻结:0M", "50M", "套餐已用", "总量:500M", "剩余:380M", "120M"), drawn(w.findViewById(R.id.flow_wallet_root)));
		assertEquals("1", Conn.getListjw().get(1));
		int red = w.getResources().getColor(R.color.red);
		// The out tab starts selected in red and is empty; the in tab holds one entry, the 50M
		// given at registration.
		assertEquals(red, bg(w, R.id.flow_wallet_out_text));
		assertEquals(0, list(w).getAdapter().getCount());

		w.findViewById(R.id.flow_wallet_in_text).performClick();
		assertEquals(red, bg(w, R.id.flow_wallet_in_text));
		assertEquals(w.getResources().getColor(R.color.flowwallet_center_gray), bg(w, R.id.flow_wallet_out_text));
		assertEquals(1, list(w).getAdapter().getCount());
		View row = list(w).getAdapter().getView(0, null, list(w));
		assertEquals("【注册】" + PHONE + "注册50M", text(row, R.id.flow_wallet_list_item_content));
		w.findViewById(R.id.flow_wallet_out_text).performClick();
		assertEquals(0, list(w).getAdapter().getCount());

		w.findViewById(R.id.extract_flow_btn).performClick();
		next(Left_grzx_hfqb1.class);
		w.findViewById(R.id.give_flow_btn).performClick();
		next(YytGiveFlows.class);
		w.findViewById(R.id.flow_wallet_about).performClick();
		next(Left_grzx_hfqb_info.class);
	}

	@Test
	public void noAvailableFlowOffersToBuy() throws Exception {
		// A regFlow of 0 makes the new member start with no flow; its id and token are copied into
		// Conn's user instead of going through login().
		StandIns.web().seed().put("regFlow", 0);
		JSONObject m = new JSONObject(BllHttpGet.send("AddRegistration?Phone=13700000000&Pwd=123456")).getJSONObject("options").getJSONObject("MenberInfo");
		Conn.getLoginUser().setMem_ID(m.getInt("Mem_ID"));
		Conn.getLoginUser().setMen_Phone("13700000000");
		Conn.getLoginUser().setMem_token(m.getString("Mem_Token"));
		FlowWallet w = wallet();
		w.findViewById(R.id.give_flow_btn).performClick();
		// In the low-flow dialog the right button cancels; in the loop the left button opens
		// YytBuyFlows with isBuyFlow true.
		press(R.id.dialog_right_btn);
		assertNull(shadowOf(w).getNextStartedActivity());
		for (int id : new int[] { R.id.extract_flow_btn, R.id.give_flow_btn }) {
			w.findViewById(id).performClick();
			assertEquals("您的可用流量不足,请购买流量包", press(R.id.dialog_left_btn));
			assertTrue(next(YytBuyFlows.class).getBooleanExtra("isBuyFlow", false));
		}
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	@Test
	public void fareWalletPages() {
		login();
		String token = StandIns.web().token(PHONE);
		Left_grzx_hfqb h = open(Left_grzx_hfqb.class);
		// The fare wallet page carries MemID and the token; the methods called on h next each
		// start a screen or show a dialog.
		assertEquals(Conn.URL + "Drawer/AppShowhfqb?MemID=1&MemToken=" + token + "&webview=webview", url(h));
		h.AppShowGiveFlows();
		next(YytGiveFlows.class);
		h.ShowWalletExplain();
		assertEquals(Conn.URL + "Drawer/AppShowWalletExplain", url(open(Left_grzx_hfqb_info.class, next(Left_grzx_hfqb_info.class))));
		h.Alert_QX_QR_Confirm("余额不足，是否购买流量？");
		assertEquals("余额不足，是否购买流量？", press(R.id.dialog_left_btn));
		assertTrue(next(YytBuyFlows.class).getBooleanExtra("isBuyFlow", false));

		h.AppShowFareWallet();
		Left_grzx_hfqb1 h1 = open(Left_grzx_hfqb1.class, next(Left_grzx_hfqb1.class));
		assertEquals(Conn.URL + "Drawer/AppShowFareWallet?MemID=1&MPhone=" + PHONE + "&MemToken=" + token + "&webview=webview", url(h1));
		// AppShowhfqb shows its message, and the left button closes Left_grzx_hfqb1.
		h1.AppShowhfqb("提取成功");
		assertEquals("提取成功", press(R.id.dialog_left_btn));
		assertTrue(h1.isFinishing());

		// TokenError logs out and starts Login.
		h.TokenError();
		assertFalse(Conn.isLogin());
		next(Login.class);
	}

	@Test
	public void reloadLeavesTheShownListAloneUntilItsRefresh() throws Exception {
		login();
		// Built with a controller so that pause and resume can be driven.
		ActivityController<FlowWallet> c = Robolectric.buildActivity(FlowWallet.class).setup();
		FlowWallet w = c.get();
		StandIns.waitUntil(() -> w.findViewById(R.id.flow_wallet_scroll).getVisibility() == View.VISIBLE);
		w.findViewById(R.id.flow_wallet_in_text).performClick();
		ListAdapter shown = list(w).getAdapter();
		// A winning draw adds a second in entry on the server side before the wallet reloads.
		StandIns.web().seed().getJSONObject("lottery").put("win", 1);
		api("GetMemberLotteryDraw?MemID=1");
		c.pause().resume();
		// Gives the reload up to 50 × 20 ms, about a second, to change the adapter already shown;
		// the loop ends early only if its count moves.
		for (int i = 0; i < 50 && shown.getCount() == 1; i++)
			Thread.sleep(20);
		assertEquals(1, shown.getCount());
		// The refreshed list arrives as a new adapter; showing the in tab again gives two rows.
		StandIns.waitUntil(() -> list(w).getAdapter() != shown);
		w.findViewById(R.id.flow_wallet_in_text).performClick();
		assertEquals(2, list(w).getAdapter().getCount());
	}
}
