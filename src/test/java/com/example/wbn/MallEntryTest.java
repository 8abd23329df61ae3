package com.example.wbn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.sxsc.FragmentSXSC;
import com.example.sxsc.SXSC_ComList;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.zxsc.MallTabsTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MallEntryTest {
	@Before
	public void setUp() {
		StandIns.start();
		Conn.setLoginUser(new LoginUser());
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webView1);
	}

	/** The page's MallComList(BusID, Type, Order, Industry) opens the shop's goods. */
	static void assertOpensGoods(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SXSC_ComList.class.getName(), i.getComponent().getClassName());
		Bundle b = i.getExtras();
		assertEquals("1|0|new|All", b.getInt("BusID") + "|" + b.getInt("Type") + "|" + b.getString("Order") + "|" + b.getString("Industry"));
	}

	@Test
	public void searchNeedsAKeywordTypedOrSpoken() {
		main_ss s = Robolectric.buildActivity(main_ss.class).setup().get();
		View search = s.findViewById(R.id.bntss);
		search.performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(web(s)).getLastLoadedUrl());

		((EditText) s.findViewById(R.id.editname)).setText("便利 店");
		search.performClick();
		assertEquals(Conn.URL + "Mall/SearchBusComList?BusCom_Name=%E4%BE%BF%E5%88%A9%20%E5%BA%97", shadowOf(web(s)).getLastLoadedUrl());

		s.findViewById(R.id.bntyysb).performClick();
		Bundle said = new Bundle();
		said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("鲜果坊。")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
		assertEquals("鲜果坊", ((EditText) s.findViewById(R.id.editname)).getText().toString());
		search.performClick();
		assertEquals(Conn.URL + "Mall/SearchBusComList?BusCom_Name=%E9%B2%9C%E6%9E%9C%E5%9D%8A", shadowOf(web(s)).getLastLoadedUrl());

		s.MallComInfo(2);
		Intent info = shadowOf(s).getNextStartedActivity();
		assertEquals(SXSC_MallComInfo.class.getName(), info.getComponent().getClassName());
		assertEquals(2, info.getExtras().getInt("ComID"));
		s.MallComList(1, 0, "new", "All");
		assertOpensGoods(s);
	}

	@Test
	public void onlineMallShowsB2CListRefreshesAndOpensShops() {
		Left_wssc w = Robolectric.buildActivity(Left_wssc.class).setup().get();
		WebView wv = web(w);
		assertEquals(Conn.URL + "Mall/B2CMallList", shadowOf(wv).getLastLoadedUrl());
		View loading = w.findViewById(R.id.RelativeLayoutJiazai);
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, loading.getVisibility());
		wv.loadUrl("about:blank");
		MallTabsTest.pull(w.findViewById(R.id.pull_view_main));
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(Conn.URL + "Mall/B2CMallList", shadowOf(wv).getLastLoadedUrl());

		FragmentSXSC page = (FragmentSXSC) shadowOf(wv).getJavascriptInterface("wbn");
		page.OpenShade();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		page.CloseShade();
		assertFalse(pd.isShowing());
		page.MallComList(1, 0, "new", "All");
		assertOpensGoods(w);
	}

	@Test
	public void localLifeShowsLocalIndexAndOpensShops() {
		Left_bdsh b = Robolectric.buildActivity(Left_bdsh.class).setup().get();
		assertEquals(Conn.URL + "Mall/LocalIndex", shadowOf(web(b)).getLastLoadedUrl());
		((Left_bdsh) shadowOf(web(b)).getJavascriptInterface("wbn")).MallComList(1, 0, "new", "All");
		assertOpensGoods(b);
	}
}
