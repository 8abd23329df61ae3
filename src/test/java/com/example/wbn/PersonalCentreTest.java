/*
 * Covers the personal centre Left_grzx and the pages it leads to. When logged out, every entry
 * except login and registration must lead to Login. After login the phone number shows, and the
 * two order badges follow Conn.zhifu: its first value feeds the pending-payment badge and its
 * second the awaiting-receipt badge. Further tests cover cache clearing, the update check, logout
 * on a rejected token, the password and prize pages, and saving a nickname.
 */
package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.wbn.flowwallet.FlowWallet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	@Rule
	public final StandIns standIns = new StandIns();

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void centreOffersLoginAndGatesEveryEntry() {
		Left_grzx a = open(Left_grzx.class);
		assertEquals(View.VISIBLE, visibility(a, R.id.bntgrzxDl));
		a.findViewById(R.id.bntgrzxDl).performClick();
		next(Login.class);
		a.findViewById(R.id.bntgrzxZC).performClick();
		next(Registration.class);
		for (int id : new int[] { R.id.bnthfqb, R.id.bntpassword, R.id.bntzjxxxcx, R.id.bntdzgl }) {
			a.findViewById(id).performClick();
			next(Login.class);
		}
		for (String t : new String[] { "待付款", "待收货", "全部订单" }) {
			click(a, t);
			next(Login.class);
		}

		login();
		// Set before the centre opens: three pending payments and none awaiting receipt.
		Conn.zhifu = new String[] { "3", "0" };
		a = open(Left_grzx.class);
		assertEquals(PHONE, text(a, R.id.textViewdh));
		assertEquals(View.INVISIBLE, visibility(a, R.id.bntgrzxDl));
		assertEquals("3", text(a, R.id.textsl_dzf));
		assertEquals(View.VISIBLE, visibility(a, R.id.textsl_dzf));
		// A count of 0 hides its badge.
		assertEquals(View.INVISIBLE, visibility(a, R.id.textsl_dsh));
		a.findViewById(R.id.bnthfqb).performClick();
		next(FlowWallet.class);
		a.findViewById(R.id.bntpassword).performClick();
		next(Left_grzx_password.class);
		a.findViewById(R.id.bntzjxxxcx).performClick();
		next(Left_grzx_zjxx.class);
		click(a, "全部订单");
		next(Left_grzx_qbdd.class);
		click(a, "待付款");
		next(Left_grzx_dfk.class);
		click(a, "待收货");
		next(Left_grzx_dsh.class);
	}

	@Test
	public void badgesHideEmptyAndCapAt99() {
		login();
		// Edge values: an empty string counts as none, and counts above 99 are capped.
		Conn.zhifu = new String[] { "", "100" };
		Left_grzx a = open(Left_grzx.class);
		assertEquals(View.INVISIBLE, visibility(a, R.id.textsl_dzf));
		assertEquals(View.VISIBLE, visibility(a, R.id.textsl_dsh));
		assertEquals("99", text(a, R.id.textsl_dsh));
	}

	@Test
	public void clearCacheReportsSizeAndUpdateSaysLatest() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/appcache/img");
		dir.mkdirs();
		// Writes one file of 2048 bytes, which the clear-cache dialog must report as 2KB.
		FileOutputStream out = new FileOutputStream(new File(dir, "a.png"));
		out.write(new byte[2048]);
		out.close();
		Left_grzx a = open(Left_grzx.class);
		click(a, "清理缓存");
		waitDialog("成功清理2KB缓存!");
		// Clearing removes the whole appcache folder, not only the img folder inside it.
		assertFalse(dir.getParentFile().exists());

		a.findViewById(R.id.bntUpdate).performClick();
		StandIns.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前版本号为1.0,是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rejectedTokenLogsOutAndOpensLogin() {
		login();
		Conn.getLoginUser().setMem_token("stale");
		// Mem_ID is stored first so the test can see logout reset it to 0.
		prefs().edit().putInt("Mem_ID", 1).commit();
		open(Left_grzx.class).findViewById(R.id.bntdzgl).performClick();
		next(Login.class);
		assertFalse(Conn.isLogin());
		assertEquals(0, prefs().getInt("Mem_ID", -1));
		// The first request carries the stale token, and its rejection is what logs the member
		// out.
		assertTrue(StandIns.web().requests().get(0).contains("AddMemberAddsList?MemID=1&MemToken=stale"));
	}

	@Test
	public void passwordPageLogsOutOnLoginAndTokenError() {
		login();
		Left_grzx_password a = open(Left_grzx_password.class);
		assertEquals(Conn.URL + "Drawer/AppEditPassWord?Mid=1&MemToken=" + StandIns.web().token(PHONE) + "&webview=webview", url(a));
		a.Login("密码修改成功，请重新登录");
		assertEquals("密码修改成功，请重新登录", dialog());
		// The dialog alone doesn't log out; only pressing its left button does.
		assertTrue(Conn.isLogin());
		press(R.id.dialog_left_btn);
		assertFalse(Conn.isLogin());
		// Logout empties the saved token rather than removing it, so reading it gives an empty
		// string, not the null default.
		assertEquals("", prefs().getString("Mem_Token", null));
		next(Login.class);
		assertTrue(a.isFinishing());

		login();
		open(Left_grzx_password.class).TokenError();
		assertFalse(Conn.isLogin());
		next(Login.class);
	}

	@Test
	public void prizeClaimPicksAnAddressAndConfirms() {
		login();
		Left_grzx_zjxx z = open(Left_grzx_zjxx.class);
		String token = StandIns.web().token(PHONE);
		assertEquals(Conn.URL + "Drawer/AppWinningMessage?Mid=1&Phone=" + PHONE + "&MemToken=" + token + "&webview=webview", url(z));
		z.AppShowFareWallet(7, 2, "30M", 1, PHONE);
		Left_grzx_zjxx_dj dj = open(Left_grzx_zjxx_dj.class, next(Left_grzx_zjxx_dj.class));
		assertEquals(Conn.URL + "Drawer/AppDuijiangMessage?SLR_ID=7&SLR_Type=2&SA_AwardName=30M&MID=1&Phone=" + PHONE
				+ "&MemToken=" + token + "&webview=webview", url(dj));

		dj.OpenLDgwtjsjAddList();
		Intent pick = next(Left_grzx_dzgl.class);
		// The address list is opened with Post_id 1 to pick an address; its result carries the
		// chosen ID in the fhid extra, which the page receives through getEditId.
		assertEquals(1, pick.getIntExtra("Post_id", 0));
		shadowOf(dj).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("fhid", 42));
		assertEquals("javascript:getEditId(42)", url(dj));

		dj.AppWinningMessage(1);
		// Submitting shows the success dialog, and pressing its button closes the prize page.
		assertEquals("提交成功!", press(R.id.dialog_left_btn));
		assertTrue(dj.isFinishing());
	}

	@Test
	public void nicknameWithAmpersandIsSavedWhole() throws Exception {
		login();
		Left_grzx_info_edit p = open(Left_grzx_info_edit.class);
		((EditText) p.findViewById(R.id.personal_nickname)).setText("小王&小李");
		p.findViewById(R.id.personal_edit_commit).performClick();
		waitToast("修改成功");
		// The first seeded member must hold the full nickname, ampersand included, so the
		// character is never treated as a separator in the request.
		assertEquals("小王&小李", StandIns.web().seed().getJSONArray("members").getJSONObject(0).getString("Mem_NickName"));
	}
}
