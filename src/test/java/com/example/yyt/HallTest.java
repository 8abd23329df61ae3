package com.example.yyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.bll.WebViewActivity;
import com.example.bll.YIY_Static_List;
import com.example.bll.YYT_Static_List;
import com.example.model.LoginUser;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.wbn.Left_hzjm_sj1;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.flowwallet.FlowWallet;
import com.example.wbn.main;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Page 0 of main, the telecom hall, hosted by main itself. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
	public static final String PHONE = "13800000000";

	/** Starts the stand-ins and resets what the hall, VIP and lottery screens keep in statics. */
	public static void reset() {
		StandIns.start();
		Conn.setLoginUser(new LoginUser());
		Collections.fill(Conn.getListjw(), "0");
		YIY_Static_List.getListYIY_LuckyRecordTopTen().clear();
		YYT_Static_List.getListYYT_Banner().clear();
		YYT_Static_List.setYYT_Array(null);
		YYT_Static_List.setStrHFQB("");
	}

	public static void login() {
		LoginUser u = new LoginUser();
		u.setMem_ID(StandIns.web().memberId(PHONE));
		u.setMen_Phone(PHONE);
		u.setMem_token(StandIns.web().token(PHONE));
		Conn.setLoginUser(u);
	}

	/** The seed account of PHONE (balances, VIP state). */
	public static JSONObject account() throws Exception {
		return StandIns.web().seed().getJSONArray("accounts").getJSONObject(0);
	}

	main m;

	@Before
	public void setUp() {
		reset();
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	String text(int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	void open() {
		m = Robolectric.buildActivity(main.class).setup().get();
	}

	Intent next() {
		return shadowOf(m).getNextStartedActivity();
	}

	@Test
	public void loggedInTheHallShowsThePhoneAndBalances() {
		login();
		open();
		StandIns.waitUntil(() -> text(R.id.textLL).equals("380M") && text(R.id.flow_wallet_text).equals("50M")
				&& m.findViewById(R.id.imagebntyyt_no).getVisibility() == View.VISIBLE);
		assertEquals(PHONE, text(R.id.textDLDH));
		assertEquals("36.50元", text(R.id.textHF));
		assertEquals("85分钟", text(R.id.textFZ));
		assertEquals("50M", text(R.id.textllqb));
		assertEquals(View.INVISIBLE, m.findViewById(R.id.imagebntyyt_vip).getVisibility());
		// the marquee of lucky records moves the pager to the shake page
		StandIns.waitUntil(() -> text(R.id.textViewmarquee).contains("186****1234  抽中30M流量"));
		m.findViewById(R.id.textViewmarquee).performClick();
		assertEquals(2, ((ViewPager) m.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void zeroFlowAndTheVipTextAreShownAsSuch() throws Exception {
		account().put("Used", 500).put("Vip", true);
		login();
		open();
		StandIns.waitUntil(() -> m.findViewById(R.id.imagebntyyt_vip).getVisibility() == View.VISIBLE
				&& text(R.id.textLL).equals("0M"));
		assertEquals(View.INVISIBLE, m.findViewById(R.id.imagebntyyt_no).getVisibility());
		m.findViewById(R.id.imagebntyyt_vip).performClick();
		assertEquals("1", next().getStringExtra("StrKT_Vip"));
	}

	@Test
	public void loggedOutTheHallShowsPlaceholdersAndAsksForLogin() {
		open();
		assertEquals("--元", text(R.id.textHF));
		assertEquals("--M", text(R.id.textLL));
		assertEquals("--分钟", text(R.id.textFZ));
		assertEquals(View.VISIBLE, m.findViewById(R.id.imagebntyyt_nologin).getVisibility());
		for (int id : new int[] { R.id.flow_wallet_imageview, R.id.recharge_imageview, R.id.buy_flow_imageview,
				R.id.donation_flow_imageview, R.id.imagebntyyt_nologin, R.id.imagebntTop }) {
			m.findViewById(id).performClick();
			assertEquals(Login.class.getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void loggedInTheButtonsOpenWalletRechargeBuyAndGive() {
		login();
		open();
		Class<?>[] to = { FlowWallet.class, YYT_cz.class, YytBuyFlows.class, YytGiveFlows.class };
		int[] ids = { R.id.flow_wallet_imageview, R.id.recharge_imageview, R.id.buy_flow_imageview, R.id.donation_flow_imageview };
		for (int i = 0; i < ids.length; i++) {
			m.findViewById(ids[i]).performClick();
			assertEquals(to[i].getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void pullToRefreshReloadsBalancesAndBannersThatOpenByType() throws Exception {
		login();
		open();
		StandIns.waitUntil(() -> text(R.id.textHF).equals("36.50元"));
		account().put("Fare", "12.00");
		View pull = m.findViewById(R.id.pull_view_main);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 1000 }, { MotionEvent.ACTION_UP, 1000 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		StandIns.waitUntil(() -> text(R.id.textHF).equals("12.00元") && YYT_Static_List.getListYYT_Banner().size() == 3);
		Gallery g = (Gallery) m.findViewById(R.id.bntHuoQu);
		g.performItemClick(null, 3, 0);
		Intent goods = next();
		assertEquals(SXSC_MallComInfo.class.getName(), goods.getComponent().getClassName());
		assertEquals(1, goods.getExtras().getInt("ComID"));
		g.performItemClick(null, 1, 0);
		Intent web = next();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("沃帮你活动", web.getStringExtra("title"));
		assertEquals(Conn.URL + "Mall/Activity?ID=1", web.getStringExtra("url"));
		g.performItemClick(null, 2, 0);
		Intent named = next();
		assertEquals(Yytbanli.class.getName(), named.getComponent().getClassName());
		assertEquals("0", named.getStringExtra("StrKT_Vip"));
	}

	@Test
	public void applyToJoinOpensTheSellerJoining() {
		Activity a = Robolectric.buildActivity(YYT_ApplyToJoin.class).setup().get();
		a.findViewById(R.id.apply_to_join_image).performClick();
		assertEquals(Left_hzjm_sj1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
