/*
 * Drives the mall entry screens under Robolectric: the search page, the online mall web page and
 * the local-life web page. Each is checked by the URL its WebView loads and by the activity it
 * starts. All three end with assertOpensGoods, because each exposes a MallComList call that must
 * open SXSC_ComList with the shop's four values.
 */
package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.sxsc.FragmentSXSC;
import com.example.sxsc.SXSC_ComList;
import com.example.sxsc.SXSC_MallComInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MallEntryTest {
	@Rule
	public final StandIns standIns = new StandIns();

	/** The page's MallComList(BusID, Type, Order, Industry) opens the shop's goods. */
	static void assertOpensGoods() {
		Bundle b = next(SXSC_ComList.class).getExtras();
		// Joining the four extras into one string lets a single assert show every value when it
		// fails; for MallComList(1, 0, "new", "All") it must read 1|0|new|All.
		assertEquals("1|0|new|All", b.getInt("BusID") + "|" + b.getInt("Type") + "|" + b.getString("Order") + "|" + b.getString("Industry"));
	}

	@Test
	public void searchNeedsAKeywordTypedOrSpoken() {
		main_ss s = open(main_ss.class);
		View search = s.findViewById(R.id.bntss);
		search.performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		// An empty box only raises the toast, so no page has been loaded yet.
		assertNull(url(s));

		((EditText) s.findViewById(R.id.editname)).setText("便利 店");
		search.performClick();
		// The typed text is percent-encoded as UTF-8, and its space becomes %20 rather than a plus
		// sign.
		assertEquals(Conn.URL + "Mall/SearchBusComList?BusCom_Name=%E4%BE%BF%E5%88%A9%20%E5%BA%97", url(s));

		s.findViewById(R.id.bntyysb).performClick();
		Bundle said = new Bundle();
		said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("鲜果坊。")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
		// The recognised phrase lands in the box with its trailing full stop removed.
		assertEquals("鲜果坊", ((EditText) s.findViewById(R.id.editname)).getText().toString());
		search.performClick();
		assertEquals(Conn.URL + "Mall/SearchBusComList?BusCom_Name=%E9%B2%9C%E6%9E%9C%E5%9D%8A", url(s));

		s.MallComInfo(2);
		assertEquals(2, next(SXSC_MallComInfo.class).getExtras().getInt("ComID"));
		s.MallComList(1, 0, "new", "All");
		assertOpensGoods();
	}

	@Test
	public void onlineMallShowsB2CListRefreshesAndOpensShops() {
		Left_wssc w = open(Left_wssc.class);
		WebView wv = (WebView) w.findViewById(R.id.webView1);
		assertEquals(Conn.URL + "Mall/B2CMallList", url(wv));
		View loading = w.findViewById(R.id.RelativeLayoutJiazai);
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		// Idling the main looper runs what the progress callback posted, so at 100 the loading
		// layout is hidden.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, loading.getVisibility());
		// Loading a blank page first proves that the pull below reloads the list URL rather than
		// leaving the current page.
		wv.loadUrl("about:blank");
		pull(w.findViewById(R.id.pull_view_main));
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(Conn.URL + "Mall/B2CMallList", url(wv));

		// The bridge registered as wbn on this page is a FragmentSXSC, whose shade calls show and
		// hide a ProgressDialog.
		FragmentSXSC page = (FragmentSXSC) shadowOf(wv).getJavascriptInterface("wbn");
		page.OpenShade();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		page.CloseShade();
		assertFalse(pd.isShowing());
		page.MallComList(1, 0, "new", "All");
		assertOpensGoods();
	}

	@Test
	public void localLifeShowsLocalIndexAndOpensShops() {
		Left_bdsh b = open(Left_bdsh.class);
		assertEquals(Conn.URL + "Mall/LocalIndex", url(b));
		((Left_bdsh) shadowOf((WebView) b.findViewById(R.id.webView1)).getJavascriptInterface("wbn")).MallComList(1, 0, "new", "All");
		// The call above went through the bridge registered as wbn, which here is the Left_bdsh
		// activity itself.
		assertOpensGoods();
	}
}
