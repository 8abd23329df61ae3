/*
 * Checks page 0 of main, the hall, when logged in, logged out and VIP. It covers the buttons that
 * open the wallet, recharge, buy and give screens or Login, and pull-to-refresh. YYT_Static_List
 * is static and outlives each test, so setUp() empties its banners and cached values first; the
 * hall refills them only on a pull. The last test holds the server's monitor so it can leave the
 * screen mid-pull, then checks that nothing is logged as a crash and that the carousel has
 * stopped.
 */
package com.example.yyt;

import static com.example.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.bll.WebViewActivity;
import com.example.bll.YYT_Static_List;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.flowwallet.FlowWallet;
import com.example.wbn.main;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

/** Page 0 of main, the telecom hall, hosted by main itself. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
	@Rule
	public final StandIns standIns = new StandIns();

	main m;

	@Before
	public void setUp() {
		// Without this, banners loaded by an earlier test would break the size-0 check made before
		// the pull.
		YYT_Static_List.getListYYT_Banner().clear();
		YYT_Static_List.setYYT_Array(null);
		YYT_Static_List.setStrHFQB("");
	}

	String text(int id) {
		return com.example.Jobs.text(m, id);
	}

	@Test
	public void loggedInTheHallShowsThePhoneAndBalances() {
		login();
		// a stale token: the VIP check answers "TokenError", a text that is no VIP
		Conn.getLoginUser().setMem_token("stale");
		m = open(main.class);
		// Balances arrive in the background, so the test waits for the flow and wallet values and
		// the non-VIP image before reading the rest.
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
		// With Used at 500 the hall is expected to show 0M, and with Vip true the VIP image
		// replaces the non-VIP one.
		account().put("Used", 500).put("Vip", true);
		login();
		m = open(main.class);
		StandIns.waitUntil(() -> m.findViewById(R.id.imagebntyyt_vip).getVisibility() == View.VISIBLE
				&& text(R.id.textLL).equals("0M"));
		assertEquals(View.INVISIBLE, m.findViewById(R.id.imagebntyyt_no).getVisibility());
		m.findViewById(R.id.imagebntyyt_vip).performClick();
		// From the VIP image, Yytbanli opens with "1", its cancelling mode; the banner and the
		// lottery pass "0".
		assertEquals("1", next(Yytbanli.class).getStringExtra("StrKT_Vip"));
	}

	@Test
	public void loggedOutTheHallShowsPlaceholdersAndAsksForLogin() {
		m = open(main.class);
		assertEquals("--元", text(R.id.textHF));
		assertEquals("--M", text(R.id.textLL));
		assertEquals("--分钟", text(R.id.textFZ));
		assertEquals(View.VISIBLE, m.findViewById(R.id.imagebntyyt_nologin).getVisibility());
		// While logged out, each of these buttons, the top button included, opens Login.
		for (int id : new int[] { R.id.flow_wallet_imageview, R.id.recharge_imageview, R.id.buy_flow_imageview,
				R.id.donation_flow_imageview, R.id.imagebntyyt_nologin, R.id.imagebntTop }) {
			m.findViewById(id).performClick();
			next(Login.class);
		}
	}

	@Test
	public void loggedInTheButtonsOpenWalletRechargeBuyAndGive() {
		login();
		m = open(main.class);
		Class<?>[] to = { FlowWallet.class, YYT_cz.class, YytBuyFlows.class, YytGiveFlows.class };
		int[] ids = { R.id.flow_wallet_imageview, R.id.recharge_imageview, R.id.buy_flow_imageview, R.id.donation_flow_imageview };
		for (int i = 0; i < ids.length; i++) {
			m.findViewById(ids[i]).performClick();
			next(to[i]);
		}
	}

	@Test
	public void pullToRefreshReloadsBalancesAndBannersThatOpenByType() throws Exception {
		login();
		m = open(main.class);
		StandIns.waitUntil(() -> text(R.id.textHF).equals("36.50元"));
		// Fare changes after the first load, so only the pull can show 12.00元.
		account().put("Fare", "12.00");
		// the hall loads its banners only when pulled
		assertEquals(0, YYT_Static_List.getListYYT_Banner().size());
		pull(m.findViewById(R.id.pull_view_main));
		StandIns.waitUntil(() -> text(R.id.textHF).equals("12.00元") && YYT_Static_List.getListYYT_Banner().size() == 3);
		Gallery g = (Gallery) m.findViewById(R.id.bntHuoQu);
		// Banner positions 3, 1 and 2 cover the three banner types: goods by ComID, a web
		// activity, and VIP handling.
		g.performItemClick(null, 3, 0);
		assertEquals(1, next(SXSC_MallComInfo.class).getExtras().getInt("ComID"));
		g.performItemClick(null, 1, 0);
		Intent web = next(WebViewActivity.class);
		assertEquals("沃帮你活动", web.getStringExtra("title"));
		assertEquals(Conn.URL + "Mall/Activity?ID=1", web.getStringExtra("url"));
		g.performItemClick(null, 2, 0);
		assertEquals("0", next(Yytbanli.class).getStringExtra("StrKT_Vip"));
	}

	@Test
	public void leavingDuringAPullNeitherCrashesNorLeavesTheCarouselRunning() throws Exception {
		login();
		ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
		m = c.get();
		StandIns.waitUntil(() -> text(R.id.textHF).equals("36.50元"));
		FragmentYYT f = page(m, FragmentYYT.class);
		// Reflection reaches the private carousel thread so the test can join it after the screen
		// is gone.
		Field t = FragmentYYT.class.getDeclaredField("timeThread");
		t.setAccessible(true);
		Thread carousel = (Thread) t.get(f);
		List<Thread> pulls = new ArrayList<Thread>();
		// the server holds the pull's two requests until the user has left
		synchronized (StandIns.web()) {
			pull(m.findViewById(R.id.pull_view_main));
			StandIns.waitUntil(() -> {
				pulls.clear();
				Thread.getAllStackTraces().forEach((th, s) -> {
					// Matches threads inside BllHttpGet that were called from nested anonymous
					// classes of FragmentYYT, where the pull's requests run. Both requests must be
					// in flight before the screen is left.
					if (Arrays.toString(s).matches(".*BllHttpGet.*FragmentYYT\\$\\d+\\$\\d+\\.run.*"))
						pulls.add(th);
				});
				return pulls.size() == 2;
			});
			// The screen is destroyed while the lock is still held, so the requests finish only
			// afterwards and their callbacks meet a destroyed fragment.
			c.pause().stop().destroy();
		}
		for (Thread p : pulls)
			p.join(30000);
		carousel.join(5000);
		assertTrue(ShadowLog.getLogsForTag("CrashHandler").isEmpty());
		assertFalse(carousel.isAlive());
		// Scheduling a fresh task on autoGallery throws IllegalStateException once its timer is
		// cancelled, which shows that destroy stopped the carousel's timer.
		assertThrows(IllegalStateException.class, () -> f.autoGallery.schedule(new TimerTask() {
			public void run() {
			}
		}, 1));
	}
}
