/*
 * Covers the yellow pages flow: the tab page with its search box and speech input, the company
 * result list, and store evaluations with a submit screen that reports back through an activity
 * result. Searches are checked by the result URL they load, with msg, skip and name parameters.
 * Favouriting and posting an evaluation need a login; before it, the user is sent to Login. One
 * test calls the page callback from a plain thread, as a WebView JavaScript bridge would, and
 * checks the WebView changes only once the main looper runs.
 */
package com.example.dzhy;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.wbn.Left_hzjm_hy;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.main;

@RunWith(RobolectricTestRunner.class)
public class YellowPagesTest {
	@Rule
	public final StandIns standIns = new StandIns();

	/**
	 * NAME_URL is the value compared after Name= in the evaluation page URLs.
	 */
	static final String NAME = "张记开锁", NAME_URL = "%E5%BC%A0%E8%AE%B0%E5%BC%80%E9%94%81";

	@Test
	public void yellowPagesTab() {
		main m = open(main.class);
		m.findViewById(R.id.btn7).performClick();
		FragmentDZHY f = page(m, FragmentDZHY.class);
		View v = f.getView();
		assertEquals(Conn.URL + "Mall/YellowPageIndex", url(v.findViewById(R.id.webView1)));
		v.findViewById(R.id.bntss).performClick();
		// Searching with an empty box only shows a toast and starts nothing.
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		v.findViewById(R.id.bntyysb).performClick();
		Bundle b = new Bundle();
		// The recognizer result carries punctuation, which must be removed before it reaches the
		// search box.
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("开锁，换锁。")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
		assertEquals("开锁换锁", text(v, R.id.editname));
		v.findViewById(R.id.bntss).performClick();
		Intent i = next(DZHY_ComList.class);
		assertEquals("开锁换锁", i.getStringExtra("type"));
		// A search from the tab sends the text as type and always an empty name.
		assertEquals("", i.getStringExtra("name"));
		f.AppShowElectronicYellowPages();
		next(Left_hzjm_hy.class);
	}

	@Test
	public void companyList() {
		DZHY_ComList c = open(DZHY_ComList.class, new Intent().putExtra("search_skip", 10).putExtra("type", "开锁").putExtra("name", "生活服务"));
		// The extras map into the result URL as msg, skip and name.
		assertEquals(Conn.URL + "Mall/YellowPageResult?msg=%E5%BC%80%E9%94%81&skip=10&name=%E7%94%9F%E6%B4%BB%E6%9C%8D%E5%8A%A1", url(c));
		c.findViewById(R.id.bntss).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.editname)).setText("搬家");
		c.findViewById(R.id.bntss).performClick();
		// A new search from this screen restarts at skip=0 with an empty name and shows the
		// RelativeLayoutJiazai loading layout.
		assertEquals(Conn.URL + "Mall/YellowPageResult?msg=%E6%90%AC%E5%AE%B6&skip=0&name=", url(c));
		assertEquals(View.VISIBLE, c.findViewById(R.id.RelativeLayoutJiazai).getVisibility());
		c.YellowPageMemID(7);
		next(Login.class);
		login();
		c.YellowPageMemID(7);
		// Once logged in, the page is asked to favourite company 7 with the member's token.
		assertEquals("javascript: YellowPageColl(7,1,'" + Conn.getLoginUser().getMem_token() + "')", url(c));
		c.StoreEvaluate(NAME, 7);
		Intent e = next(DZHY_StoreEvaluate.class);
		assertEquals(7, e.getIntExtra("ID", 0));
		assertEquals(NAME, e.getStringExtra("Name"));
		// Evaluations of a yellow page company are opened with Type 1.
		assertEquals(1, e.getIntExtra("Type", 0));
	}

	@Test
	public void searchFromPageThread() throws InterruptedException {
		DZHY_ComList c = open(DZHY_ComList.class, new Intent().putExtra("type", "开锁").putExtra("name", ""));
		c.findViewById(R.id.RelativeLayoutJiazai).performClick();
		((EditText) c.findViewById(R.id.editname)).setText("搬家");
		Throwable[] e = new Throwable[1];
		Thread bridge = new Thread(() -> {
			try {
				// YellowPageQuery is called off the main thread; any exception is kept in e so
				// that it fails the test after join().
				c.YellowPageQuery();
			} catch (Throwable t) {
				e[0] = t;
			}
		});
		bridge.start();
		bridge.join();
		// The URL check only holds after the main looper runs, because the load is posted to the
		// main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(e[0]);
		assertEquals(Conn.URL + "Mall/YellowPageResult?msg=%E6%90%AC%E5%AE%B6&skip=0&name=", url(c));
		assertEquals(View.VISIBLE, c.findViewById(R.id.RelativeLayoutJiazai).getVisibility());
	}

	@Test
	public void evaluations() {
		login();
		DZHY_StoreEvaluate e = open(DZHY_StoreEvaluate.class, new Intent().putExtra("ID", 7).putExtra("Name", NAME).putExtra("Type", 1));
		String list = Conn.URL + "Mall/StoreEvaluate?type=1&ID=7&Name=" + NAME_URL;
		assertEquals(list, url(e));
		e.SubEvaluate(1, 7, NAME);
		// SubEvaluate starts the submit screen for a result, and the same intent opens it here.
		Intent req = shadowOf(e).getNextStartedActivityForResult().intent;
		DZHY_StoreSubEvaluate s = open(DZHY_StoreSubEvaluate.class, req);
		assertEquals(Conn.URL + "Mall/StoreSubEvaluate?type=1&ID=7&Name=" + NAME_URL, url(s));
		s.GetEvaluateMemID();
		// After login, the submit page is given SubEvaluate with the member's number.
		assertEquals("javascript: SubEvaluate(1)", url(s));
		s.StoreEvaluate(1, NAME, 7);
		// Posting shows a thank-you dialog; closing it finishes the submit screen.
		assertEquals("感谢您的评价！", press(R.id.dialog_left_btn));
		assertTrue(s.isFinishing());
		((WebView) e.findViewById(R.id.webView1)).loadUrl("about:blank");
		// The list page is blanked first, so the reload after the result can be seen in its URL.
		shadowOf(e).receiveResult(req, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(list, url(e));
		e.SubEvaluate(NAME, 7);
		// The two-argument SubEvaluate opens an evaluation list with Type 0 instead of 1.
		assertEquals(0, next(DZHY_StoreEvaluate.class).getIntExtra("Type", 1));
	}
}
