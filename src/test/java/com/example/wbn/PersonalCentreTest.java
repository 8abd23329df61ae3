package com.example.wbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.Left_List;
import com.example.model.LoginUser;
import com.example.wbn.flowwallet.FlowWallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	static final String PHONE = "13800000000";

	@Before
	public void setUp() {
		StandIns.start();
		reset();
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	static void reset() {
		Conn.setLoginUser(new LoginUser());
		Conn.zhifu = new String[] { "0", "0" };
		Left_List.getListLeft_grzx_dzgl_Model().clear();
		RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).edit().clear().commit();
	}

	static void login(int id, String phone, String token) {
		LoginUser u = new LoginUser();
		u.setMem_ID(id);
		u.setMen_Phone(phone);
		u.setMem_token(token);
		Conn.setLoginUser(u);
	}

	static void login() {
		login(1, PHONE, StandIns.web().token(PHONE));
	}

	/** A member-scoped call made directly, to set up server state. */
	static String api(String path) {
		return BllHttpGet.send(path, RuntimeEnvironment.getApplication());
	}

	static Intent next() {
		Intent[] n = new Intent[1];
		StandIns.waitUntil(() -> (n[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return n[0];
	}

	static void assertNext(Class<?> c) {
		assertEquals(c.getName(), next().getComponent().getClassName());
	}

	static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
	}

	static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		StandIns.waitUntil(() -> true);
	}

	static void click(Activity a, String text) {
		ArrayList<View> out = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		out.get(0).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void centreOffersLoginAndGatesEveryEntry() {
		Left_grzx a = Robolectric.buildActivity(Left_grzx.class).setup().get();
		assertEquals(View.VISIBLE, visibility(a, R.id.bntgrzxDl));
		a.findViewById(R.id.bntgrzxDl).performClick();
		assertNext(Login.class);
		a.findViewById(R.id.bntgrzxZC).performClick();
		assertNext(Registration.class);
		for (int id : new int[] { R.id.bnthfqb, R.id.bntpassword, R.id.bntzjxxxcx, R.id.bntdzgl }) {
			a.findViewById(id).performClick();
			assertNext(Login.class);
		}
		for (String t : new String[] { "待付款", "待收货", "全部订单" }) {
			click(a, t);
			assertNext(Login.class);
		}

		login();
		Conn.zhifu = new String[] { "3", "0" };
		a = Robolectric.buildActivity(Left_grzx.class).setup().get();
		assertEquals(PHONE, text(a, R.id.textViewdh));
		assertEquals(View.INVISIBLE, visibility(a, R.id.bntgrzxDl));
		assertEquals("3", text(a, R.id.textsl_dzf));
		assertEquals(View.VISIBLE, visibility(a, R.id.textsl_dzf));
		assertEquals(View.INVISIBLE, visibility(a, R.id.textsl_dsh));
		a.findViewById(R.id.bnthfqb).performClick();
		assertNext(FlowWallet.class);
		a.findViewById(R.id.bntpassword).performClick();
		assertNext(Left_grzx_password.class);
		a.findViewById(R.id.bntzjxxxcx).performClick();
		assertNext(Left_grzx_zjxx.class);
		click(a, "全部订单");
		assertNext(Left_grzx_qbdd.class);
		click(a, "待付款");
		assertNext(Left_grzx_dfk.class);
		click(a, "待收货");
		assertNext(Left_grzx_dsh.class);
	}

	@Test
	public void badgesHideEmptyAndCapAt99() {
		login();
		Conn.zhifu = new String[] { "", "100" };
		Left_grzx a = Robolectric.buildActivity(Left_grzx.class).setup().get();
		assertEquals(View.INVISIBLE, visibility(a, R.id.textsl_dzf));
		assertEquals(View.VISIBLE, visibility(a, R.id.textsl_dsh));
		assertEquals("99", text(a, R.id.textsl_dsh));
	}

	@Test
	public void clearCacheReportsSizeAndUpdateSaysLatest() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/appcache/img");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "a.png"));
		out.write(new byte[2048]);
		out.close();
		Left_grzx a = Robolectric.buildActivity(Left_grzx.class).setup().get();
		click(a, "清理缓存");
		StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("成功清理2KB缓存!", dialogText());
		assertFalse(dir.getParentFile().exists());

		a.findViewById(R.id.bntUpdate).performClick();
		StandIns.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前版本号为1.0,是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rejectedTokenLogsOutAndOpensLogin() {
		login(1, PHONE, "stale");
		RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).edit().putInt("Mem_ID", 1).commit();
		Left_grzx a = Robolectric.buildActivity(Left_grzx.class).setup().get();
		a.findViewById(R.id.bntdzgl).performClick();
		assertNext(Login.class);
		assertFalse(Conn.isLogin());
		assertEquals(0, a.getSharedPreferences("test", Context.MODE_PRIVATE).getInt("Mem_ID", -1));
		assertTrue(StandIns.web().requests().get(0).contains("AddMemberAddsList?MemID=1&MemToken=stale"));
	}

	@Test
	public void passwordPageLogsOutOnLoginAndTokenError() {
		login();
		Left_grzx_password a = Robolectric.buildActivity(Left_grzx_password.class).setup().get();
		assertEquals(Conn.URL + "Drawer/AppEditPassWord?Mid=1&MemToken=" + StandIns.web().token(PHONE) + "&webview=webview", url(a));
		a.Login("密码修改成功，请重新登录");
		assertEquals("密码修改成功，请重新登录", dialogText());
		assertTrue(Conn.isLogin());
		dialogClick(R.id.dialog_left_btn);
		assertFalse(Conn.isLogin());
		assertEquals("", a.getSharedPreferences("test", Context.MODE_PRIVATE).getString("Mem_Token", null));
		assertNext(Login.class);
		assertTrue(a.isFinishing());

		login();
		a = Robolectric.buildActivity(Left_grzx_password.class).setup().get();
		a.TokenError();
		assertFalse(Conn.isLogin());
		assertNext(Login.class);
	}

	@Test
	public void prizeClaimPicksAnAddressAndConfirms() {
		login();
		api("SubEditMemberAdds?MemID=1&Name=张三&Phone=13800000001&Add=和平区1号&AddID=0");
		Left_grzx_zjxx z = Robolectric.buildActivity(Left_grzx_zjxx.class).setup().get();
		String token = StandIns.web().token(PHONE);
		assertEquals(Conn.URL + "Drawer/AppWinningMessage?Mid=1&Phone=" + PHONE + "&MemToken=" + token + "&webview=webview", url(z));
		z.AppShowFareWallet(7, 2, "30M", 1, PHONE);
		Left_grzx_zjxx_dj dj = Robolectric.buildActivity(Left_grzx_zjxx_dj.class, next()).setup().get();
		assertEquals(Conn.URL + "Drawer/AppDuijiangMessage?SLR_ID=7&SLR_Type=2&SA_AwardName=30M&MID=1&Phone=" + PHONE
				+ "&MemToken=" + token + "&webview=webview", url(dj));

		dj.OpenLDgwtjsjAddList();
		Intent pick = next();
		assertEquals(1, pick.getIntExtra("Post_id", 0));
		Left_grzx_dzgl list = Robolectric.buildActivity(Left_grzx_dzgl.class, pick).setup().get();
		shadowOf((ListView) list.findViewById(R.id.listView1)).performItemClick(0);
		Intent res = shadowOf(list).getResultIntent();
		int fhid = Left_List.getListLeft_grzx_dzgl_Model().get(0).getMemA_ID();
		assertEquals(fhid, res.getIntExtra("fhid", -1));
		shadowOf(dj).receiveResult(pick, Activity.RESULT_OK, res);
		assertEquals("javascript:getEditId(" + fhid + ")", url(dj));

		dj.AppWinningMessage(1);
		assertEquals("提交成功!", dialogText());
		dialogClick(R.id.dialog_left_btn);
		assertTrue(dj.isFinishing());
	}
}
