/*
 * Runs the app's start path as a real launch does, from the launcher intent through Load to the
 * home screen main, which shows seven tabbed pages. Load either goes through the YinDaoActivity
 * guide or straight to main, depending on what the seed serves. setUp reports a connected Wi-Fi
 * network before each test. Paths printed to standard output let a reader follow the screens a
 * start went through.
 */
package com.example.wbn;

import static com.example.Jobs.next;
import static com.example.Jobs.open;
import static com.example.Jobs.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.yindao.YinDaoActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start: launcher → Load → guide → main, as README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final StandIns standIns = new StandIns();

	/**
	 * The tab buttons in pager order, so entry i of TABS is the tab for page i.
	 */
	static final int[] TABS = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7 };

	@Before
	public void setUp() {
		// the device is on Wi-Fi (Robolectric's default network is EDGE, which Load treats as slow)
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	static Intent launcher() {
		// Asks the package manager for the launch intent, so the test starts whatever activity the
		// manifest marks as launcher.
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.wbn");
	}

	@Test
	public void startGoesThroughTheGuideToTheHomeScreen() {
		// A saved login in the preferences, which Load must restore into Conn's login user.
		prefs().edit().putInt("Mem_ID", 1).putString("Men_Phone", "13800000000").putString("Mem_Token", "t").commit();
		Intent launch = launcher();
		System.out.println("start: " + launch.getComponent().getClassName());
		Robolectric.buildActivity(Load.class, launch).setup();
		Intent guide = next(YinDaoActivity.class);
		assertEquals("13800000000", Conn.getLoginUser().getMen_Phone());
		System.out.println("  → " + guide.getComponent().getClassName());
		Activity yinDao = open(YinDaoActivity.class, guide);
		((ViewPager) yinDao.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(2);
		// The guide was moved to its third page just above; idling the main looper lets that page
		// change be handled before imgbnt1 is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		yinDao.findViewById(R.id.imgbnt1).performClick();
		Intent home = next(main.class);
		System.out.println("  → " + home.getComponent().getClassName());
		main m = open(main.class, home);
		ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
		StringBuilder tabs = new StringBuilder();
		for (int id : TABS)
			tabs.append(' ').append(((RadioButton) m.findViewById(id)).getText());
		System.out.println("home screen tabs:" + tabs + "; page " + pager.getCurrentItem() + " ("
				+ pager.getAdapter().getCount() + " pages), current tab: "
				+ ((RadioButton) m.findViewById(TABS[pager.getCurrentItem()])).getText());
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((RadioButton) m.findViewById(R.id.btn1)).isChecked());
	}

	@Test
	public void theGuideCanBeSkipped() {
		Activity yinDao = open(YinDaoActivity.class);
		yinDao.findViewById(R.id.load_skip_btn).performClick();
		next(main.class);
		assertTrue(yinDao.isFinishing());
	}

	@Test
	public void withoutIntroPicturesLoadOpensTheHomeScreen() throws Exception {
		String none = Conn.URL + "img/none.png";
		// Seeds three intro entries that all point at img/none.png; with these, Load must skip the
		// guide and start main.
		StandIns.web().seed().put("intro", new JSONArray().put(none).put(none).put(none));
		Robolectric.buildActivity(Load.class, launcher()).setup();
		next(main.class);
	}

	@Test
	public void aBannerLackingAFieldStillOpensTheHomeScreen() throws Exception {
		// Removing Asm_URl from the first seeded banner checks that Load still reaches main when a
		// banner lacks a field.
		StandIns.web().seed().getJSONArray("banners").getJSONObject(0).remove("Asm_URl");
		Robolectric.buildActivity(Load.class, launcher()).setup();
		next(main.class);
	}

	@Test
	public void tabsAndPagesFollowEachOther() {
		main m = open(main.class);
		ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
		m.findViewById(R.id.btn5).performClick();
		// btn5 is the fifth tab, so clicking it shows page 4 of the zero-based pager.
		assertEquals(4, pager.getCurrentItem());
		// The link also runs the other way: paging to 2 checks btn3 and turns its text red, while
		// btn5 loses the red.
		pager.setCurrentItem(2);
		RadioButton btn3 = (RadioButton) m.findViewById(R.id.btn3);
		assertTrue(btn3.isChecked());
		assertEquals(Color.RED, btn3.getCurrentTextColor());
		assertTrue(((RadioButton) m.findViewById(R.id.btn5)).getCurrentTextColor() != Color.RED);
	}
}
