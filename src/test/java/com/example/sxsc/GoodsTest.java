package com.example.sxsc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.bll.SXSC_Static_List;
import com.example.model.LoginUser;
import com.example.wbn.Login;
import com.example.wbn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	@Before
	public void setUp() {
		StandIns.start();
		Conn.setLoginUser(new LoginUser());
		SXSC_Static_List.listSXSC_canpin.clear();
		RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	static <T extends Activity> T start(Class<T> cls, Intent i) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static SXSC_MallComInfo info(int comID) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SXSC_MallComInfo.class).putExtra("ComID", comID);
		return Robolectric.buildActivity(SXSC_MallComInfo.class, i).setup().get();
	}

	/** Picks a category the way the user does; hands the picker's answer back to the list. */
	static void pick(SXSC_ComList c, int buttonId) {
		c.findViewById(R.id.btn_quanbu).performClick();
		IntentForResult r = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(2, r.intent.getExtras().getInt("BusID"));
		SXSC_Select s = start(SXSC_Select.class, r.intent);
		StandIns.waitUntil(() -> s.findViewById(1) != null);
		if (buttonId == 0)
			((ViewGroup) s.findViewById(R.id.RelativeLayoutSelect)).getChildAt(0).performClick();
		else
			s.findViewById(buttonId).performClick();
		shadowOf(c).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	@Test
	public void shopGoodsSortAndNarrowByCategory() {
		SXSC_MallComInfo info = info(1);
		info.OpenMyBus(2, "鲜果坊");
		SXSC_ComList c = start(SXSC_ComList.class, shadowOf(info).getNextStartedActivity());
		assertEquals("鲜果坊", ((TextView) c.findViewById(R.id.tv_title)).getText().toString());
		String list = Conn.URL + "Mall/MallComList?BusID=2&Type=";
		assertEquals(list + "0&Order=new&Industry=All", url(c));
		ViewGroup sort = (ViewGroup) c.findViewById(R.id.btn_quanbu).getParent();
		sort.getChildAt(1).performClick();
		assertEquals(list + "0&Order=New&Industry=All", url(c));
		sort.getChildAt(2).performClick();
		assertEquals(list + "0&Order=Sell&Industry=All", url(c));

		pick(c, 1);
		assertTrue(StandIns.web().requests().contains("GET /API/GetMallComTypeList?BusID=2&Industry=0"));
		assertEquals("水果", ((Button) c.findViewById(R.id.btn_quanbu)).getText().toString());
		assertEquals(list + "1&Order=Sell&Industry=All", url(c));
		// "全部" answers 0: the list goes back to the shop's own type
		pick(c, 0);
		assertEquals("全部", ((Button) c.findViewById(R.id.btn_quanbu)).getText().toString());
		assertEquals(list + "0&Order=Sell&Industry=All", url(c));
	}

	@Test
	public void detailPutsGoodsInCartReplacingTheSameId() {
		SXSC_MallComInfo info = info(1);
		assertEquals(Conn.URL + "Mall/CommodityInfo?ID=1", url(info));
		info.InsertScart("1_1");
		info.InsertScart("2_3");
		info.InsertScart("1_2");
		StandIns.waitUntil(() -> "2".equals(((TextView) info.findViewById(R.id.textsl)).getText().toString()));
		assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1_2,2_3", info.getSharedPreferences("test", Context.MODE_PRIVATE).getString("gwc_text", null));
		info.ShowShopConsulting();
		start(SCSC_ShoppingConsulting.class, shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void collectAndBuyAskForLoginFirst() {
		SXSC_MallComInfo info = info(1);
		info.MallSetColl(1);
		info.MallComByIDlist("1,2");
		assertEquals(Login.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Login.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		CheckoutTest.login();
		info.MallSetColl(1);
		assertEquals("javascript: SetColl(1," + Conn.getLoginUser().getMem_ID() + ",'" + Conn.getLoginUser().getMem_token() + "')", url(info));
		info.MallComByIDlist("1,2");
		SCSC_MallComByIDlist c = start(SCSC_MallComByIDlist.class, shadowOf(info).getNextStartedActivity());
		assertEquals(Conn.URL + "Mall/Settlement?IDs=1,2&MemID=" + Conn.getLoginUser().getMem_ID() + "&MemToken="
				+ Conn.getLoginUser().getMem_token() + "&webview=webview", url(c));
	}
}
