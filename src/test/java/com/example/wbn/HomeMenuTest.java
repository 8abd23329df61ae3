/*
 * Covers main's left menu popup, its header and logout, pressing back twice to leave, WeChat
 * sharing through wx_fx and WXEntryActivity, and the help, about and banner web pages. menu()
 * presses the left button and returns the content of the latest popup, after checking it is
 * showing. Sharing is checked through WXAPIFactory.lastReq, the last request handed to the WeChat
 * API, and the logged-in state through Conn and the preferences.
 */
package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.bll.WebViewActivity;
import com.example.wbn.wxapi.WXEntryActivity;
import com.example.wbn.wxapi.wx_fx;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
	@Rule
	public final StandIns standIns = new StandIns();

	static View menu(main m) {
		m.findViewById(R.id.btn_left).performClick();
		// Takes the latest popup the application showed, so it has to be read right after the
		// press.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		main m = open(main.class);
		ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
		// Starting on page 3 shows that the home entry moves the pager back to 0.
		pager.setCurrentItem(3);
		View menu = menu(m);
		menu.findViewById(R.id.shouye).performClick();
		assertEquals(0, pager.getCurrentItem());
		int[] ids = { R.id.gerenzhongxin, R.id.hezuojiameng, R.id.kefubangzhu, R.id.guanyuwobangni };
		Class<?>[] to = { Left_grzx.class, Left_hzjm.class, Left_kfbz.class, Left_gywbn.class };
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			next(to[i]);
		}
	}

	@Test
	public void menuShareAndHeaderFollowTheLogin() {
		ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
		main m = c.get();
		View menu = menu(m);
		TextView name = (TextView) menu.findViewById(R.id.left_user_name_textview);
		assertEquals(View.GONE, name.getVisibility());
		menu.findViewById(R.id.left_to_login_image).performClick();
		next(Login.class);
		menu.findViewById(R.id.fenxiang).performClick();
		next(Login.class);
		login();
		// Taking main through stop and restart makes it refresh the header, which the menu view
		// kept from before then shows.
		c.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("测试用户", name.getText().toString());
		// Once logged in, the name and the avatar open the profile editor, and share opens wx_fx
		// instead of Login.
		name.performClick();
		next(Left_grzx_info_edit.class);
		menu.findViewById(R.id.left_to_login_image).performClick();
		next(Left_grzx_info_edit.class);
		menu.findViewById(R.id.fenxiang).performClick();
		next(wx_fx.class);
	}

	@Test
	public void logoutAsksThenClearsTheLogin() {
		login();
		main m = open(main.class);
		// Waits for main's load to set position 1 of getListjw() to 1, so the logout's reset to 0
		// can be seen.
		StandIns.waitUntil(() -> "1".equals(Conn.getListjw().get(1)));
		View menu = menu(m);
		menu.findViewById(R.id.exit).performClick();
		assertEquals("确认要退出账户？", dialog());
		// The left button cancels: the dialog closes and the login stays.
		press(R.id.dialog_left_btn);
		assertNull(dialog());
		assertTrue(Conn.isLogin());
		menu.findViewById(R.id.exit).performClick();
		press(R.id.dialog_right_btn);
		assertFalse(Conn.isLogin());
		assertEquals(0, prefs().getInt("Mem_ID", -1));
		// Logout stores 0 as Mem_ID and an empty token, and main shows its logged-out views and
		// --元.
		assertEquals("", prefs().getString("Mem_Token", null));
		assertEquals("0", Conn.getListjw().get(1));
		assertEquals(View.GONE, menu.findViewById(R.id.left_user_name_textview).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.imagebntyyt_nologin).getVisibility());
		assertEquals("--元", text(m, R.id.textHF));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		main m = open(main.class);
		// Only ACTION_DOWN is sent, and no time passes between presses: the first shows a toast,
		// the second finishes main and starts the home screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		m.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		m.dispatchKeyEvent(back);
		assertTrue(m.isFinishing());
		assertTrue(shadowOf(m).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void shareToAChatAnswersThroughWXEntry() {
		login();
		wx_fx w = open(wx_fx.class);
		w.findViewById(R.id.bnthy).performClick();
		assertTrue(w.isFinishing());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The shared page carries the phone URL-encoded; %3D is the encoded =.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("phone%3D" + PHONE + "&"));
		// Opened with the intent it was sent, WXEntryActivity shows the cancel toast and finishes.
		WXEntryActivity e = open(WXEntryActivity.class, next(WXEntryActivity.class));
		assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
		assertTrue(e.isFinishing());
	}

	@Test
	public void shareToMomentsCloseAndTouchOutside() {
		login();
		wx_fx w = open(wx_fx.class);
		w.findViewById(R.id.bntpyq).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		// Moments share uses the bare site address, without the phone.
		assertEquals("http://wap.sample.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		w = open(wx_fx.class);
		w.findViewById(R.id.wx_fx_close).performClick();
		assertTrue(w.isFinishing());
		w = open(wx_fx.class);
		long t = SystemClock.uptimeMillis();
		// A down event at 5,5 on the decor view closes wx_fx.
		w.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(w.isFinishing());
	}

	@Test
	public void helpAboutAndBannerPages() {
		Intent banner = new Intent().putExtra("title", "沃帮你活动")
				.putExtra("url", Conn.URL + "Mall/Activity?ID=1");
		// Each row pairs a screen's title with the path that follows Conn.URL; all three screens
		// are WebViewActivity.
		String[][] shown = { { "客服帮助", "Drawer/AppCustomerHelp" }, { "关于沃帮你", "Drawer/AppAbout" }, { "沃帮你活动", "Mall/Activity?ID=1" } };
		WebViewActivity[] screens = { open(Left_kfbz.class), open(Left_gywbn.class), open(WebViewActivity.class, banner) };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i][0], text(screens[i], R.id.textTop));
			assertEquals(Conn.URL + shown[i][1], url(screens[i]));
		}
	}
}
