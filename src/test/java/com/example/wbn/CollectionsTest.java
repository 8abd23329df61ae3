package com.example.wbn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.fjcs.FJCS_StoreMap;
import com.example.model.LoginUser;
import com.example.sxsc.SXSC_MallComInfo;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		StandIns.start();
		Conn.setLoginUser(new LoginUser());
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	private static <T> T page(Left_Fragment_main a, Class<T> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return c.cast(f);
		return null;
	}

	private static String started(Left_Fragment_main a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginFirst() {
		ActivityController<Left_Fragment_main> c = Robolectric.buildActivity(Left_Fragment_main.class).setup();
		assertEquals(Login.class.getName(), started(c.get()));
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void tabsSwitchPages() {
		CartTest.login();
		String tok = Conn.getLoginUser().getMem_token();
		Left_Fragment_main a = Robolectric.buildActivity(Left_Fragment_main.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(Conn.URL + "Mall/MyLocalCollection?MemID=1&TypeID=Tel&MemToken=" + tok + "&webview=webview",
				shadowOf(page(a, Left_Fragment_wdsk.class).webview).getLastLoadedUrl());
		assertEquals(Conn.URL + "Mall/MyComCollection?MemID=1&MemToken=" + tok + "&webview=webview",
				shadowOf(page(a, Left_Fragment_xhsp.class).webview).getLastLoadedUrl());
		a.findViewById(R.id.btn2).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) a.findViewById(R.id.btn1)).isChecked());
		a.findViewById(R.id.bntgwc).performClick();
		assertEquals(Left_gwc.class.getName(), started(a));
	}

	@Test
	public void pagesBridge() {
		CartTest.login();
		prefs.edit().putString("gwc_text", "1_1,2_3").commit();
		Left_Fragment_main a = Robolectric.buildActivity(Left_Fragment_main.class).setup().get();
		Left_Fragment_xhsp goods = page(a, Left_Fragment_xhsp.class);
		Left_Fragment_wdsk shops = page(a, Left_Fragment_wdsk.class);
		goods.InsertShoppingCart("1_2,3_1");
		assertEquals("1_2,2_3,3_1", prefs.getString("gwc_text", null));
		assertEquals("3", ((TextView) a.findViewById(R.id.textsl)).getText().toString());
		assertEquals("添加成功!", CartTest.dialogText());

		goods.MallComInfo(5);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SXSC_MallComInfo.class.getName(), i.getComponent().getClassName());
		assertEquals(5, i.getIntExtra("ComID", 0));
		shops.StoreMap(2);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(FJCS_StoreMap.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("id", 0));

		shops.MemToken();
		assertEquals("是否删除收藏！", CartTest.dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
		assertEquals("javascript: DelColl('" + Conn.getLoginUser().getMem_token() + "')",
				shadowOf(shops.webview).getLastLoadedUrl());

		goods.TokenError();
		assertEquals(Login.class.getName(), started(a));
		assertFalse(Conn.isLogin());
		assertEquals(0, prefs.getInt("Mem_ID", -1));
	}
}
