/*
 * Drives the login, registration, passwordless registration, forgotten-password, profile and
 * loading screens through Robolectric, with every request answered by StandIns.web(). Tests read
 * back its recorded requests, the tokens it issued and its SMS codes. Each test opens a screen,
 * fills fields with type, presses buttons by their text, then waits with StandIns.waitUntil or
 * waitToast because the screens answer from background work. Results are checked in three places:
 * the static login user and counters in Conn, the preferences from prefs(), and the intent started
 * next, taken with next(). loginChecks expects zero requests at its start, so the StandIns rule
 * begins each test with an empty request list.
 */
package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.yyt.Yytbanli;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public final StandIns standIns = new StandIns();

	/**
	 * A phone number other than PHONE, used for accounts created inside a test; the login test
	 * shows PHONE already belongs to member 1.
	 */
	static final String NEW = "13712345678";

	/**
	 * Casts without a check, so id must name an EditText in a's layout; any other view fails with
	 * ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Only the most recent toast is returned, so check right after the action; a later toast hides
	 * an earlier one.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Matches what as a plain substring of each recorded request, so a key such as AddRegistration
	 * counts every request whose text contains it.
	 */
	static int count(String what) {
		int n = 0;
		for (String r : StandIns.web().requests())
			n += r.contains(what) ? 1 : 0;
		return n;
	}

	@Test
	public void loginStoresTheMemberAndPendingCounts() throws Exception {
		login();
		// Places an order for member 1 at the address made by address(...) with goods 1_2, so the
		// member has something pending that the login must report.
		BllHttpGet.send("SubComTraOrder?Coords={\"MemID\":1,\"AddID\":" + address("张三") + ",\"Goods\":\"1_2\"}");
		// Clearing the user and filling zhifu with 9s means the asserted member, token and 1,0
		// counts can only have been written by this login.
		Conn.setLoginUser(new LoginUser());
		Conn.zhifu = new String[] { "9", "9" };
		Login login = open(Login.class);
		type(login, R.id.name, PHONE);
		type(login, R.id.password, "123456");
		click(login, "登录");
		// Login finishes itself only after its background request succeeds, so Conn and the
		// preferences are read only after this wait.
		StandIns.waitUntil(login::isFinishing);
		assertEquals(1, Conn.getLoginUser().getMem_ID());
		assertEquals("测试用户", Conn.getLoginUser().getMem_NickName());
		assertEquals(StandIns.web().token(PHONE), prefs().getString("Mem_Token", null));
		assertEquals(1, prefs().getInt("Mem_ID", 0));
		assertArrayEquals(new String[] { "1", "0" }, Conn.zhifu);
	}

	@Test
	public void loginChecks() {
		Login login = open(Login.class);
		type(login, R.id.name, PHONE);
		click(login, "登录");
		// With the password empty the check is local: the toast is shown at once and no request is
		// sent.
		assertEquals("帐号密码不能为空", toast());
		assertEquals(0, StandIns.web().requests().size());
		type(login, R.id.password, "wrong");
		click(login, "登录");
		// A wrong password does reach the server (one request), and its toast arrives later, hence
		// waitToast; the login state and the screen stay as they were.
		waitToast("手机号或密码错误");
		assertEquals(1, StandIns.web().requests().size());
		assertFalse(Conn.isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registrationFromLoginLogsTheNewMemberIn() {
		// The register link only starts Registration; the intent it started is taken with next and
		// opened, so the test goes on in that screen.
		click(open(Login.class), "注册");
		Registration reg = open(Registration.class, next(Registration.class));
		type(reg, R.id.phone, NEW);
		TextView getCode = (TextView) reg.findViewById(R.id.identifying_code_text);
		// Asking for a code disables the label and starts a countdown whose first shown value is
		// 59 seconds.
		getCode.performClick();
		StandIns.waitUntil(() -> !getCode.isEnabled());
		assertEquals("59秒", getCode.getText().toString());
		// Moving the main looper's clock forward 61 seconds runs the countdown out, which restores
		// the label text and enables it again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
		((CheckBox) reg.findViewById(R.id.register_agree_check)).setChecked(true);
		type(reg, R.id.password, "abc123");
		// StandIns.web() issued the code for NEW, so typing it makes the check pass.
		type(reg, R.id.identifying_code_edittext, StandIns.web().smsCode(NEW));
		click(reg, "注册");
		// Success shows a dialog rather than a toast, and the member is already logged in and
		// stored before the dialog is dismissed.
		waitDialog("注册成功！");
		assertEquals(NEW, Conn.getLoginUser().getMen_Phone());
		assertEquals(StandIns.web().token(NEW), prefs().getString("Mem_Token", null));
		// The left dialog button starts main and finishes registration.
		press(R.id.dialog_left_btn);
		next(main.class);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registeredPasswordWithReservedCharactersLogsIn() {
		Registration reg = open(Registration.class);
		type(reg, R.id.phone, NEW);
		reg.findViewById(R.id.identifying_code_text).performClick();
		StandIns.waitUntil(() -> !reg.findViewById(R.id.identifying_code_text).isEnabled());
		((CheckBox) reg.findViewById(R.id.register_agree_check)).setChecked(true);
		type(reg, R.id.password, "a&b+c#1");
		type(reg, R.id.identifying_code_edittext, StandIns.web().smsCode(NEW));
		click(reg, "注册");
		waitDialog("注册成功！");
		// An empty user forces the login to go through the server with the new password.
		Conn.setLoginUser(new LoginUser());
		Login login = open(Login.class);
		type(login, R.id.name, NEW);
		type(login, R.id.password, "a&b+c#1");
		click(login, "登录");
		StandIns.waitUntil(login::isFinishing);
		assertEquals(NEW, Conn.getLoginUser().getMen_Phone());
	}

	@Test
	public void registrationChecks() {
		Registration reg = open(Registration.class);
		TextView terms = (TextView) reg.findViewById(R.id.register_agreement_text);
		((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
		assertEquals(Conn.URL + "Mall/RegistrationAgreement", url(open(registration_xieyi.class, next(registration_xieyi.class))));
		type(reg, R.id.phone, "abc");
		// A phone that is not a number is refused before any request.
		reg.findViewById(R.id.identifying_code_text).performClick();
		assertEquals("号码不正确", toast());
		type(reg, R.id.phone, "");
		// With the phone cleared and the box unticked, the agreement check comes first; then
		// phone, password and code are checked in that order, all locally.
		click(reg, "注册");
		assertEquals("请阅读并同意沃帮你注册协议", toast());
		((CheckBox) reg.findViewById(R.id.register_agree_check)).setChecked(true);
		click(reg, "注册");
		assertEquals("帐号不能为空", toast());
		type(reg, R.id.phone, NEW);
		click(reg, "注册");
		assertEquals("密码不能为空", toast());
		type(reg, R.id.password, "abc123");
		click(reg, "注册");
		assertEquals("验证码为空", toast());
		assertEquals(0, StandIns.web().requests().size());
		reg.findViewById(R.id.identifying_code_text).performClick();
		StandIns.waitUntil(() -> !reg.findViewById(R.id.identifying_code_text).isEnabled());
		type(reg, R.id.identifying_code_edittext, "x");
		click(reg, "注册");
		waitToast("验证码错误");
		// Two requests, the code request and the code check; the wrong code stops before
		// AddRegistration.
		assertEquals(2, StandIns.web().requests().size());
		assertEquals(0, count("AddRegistration"));
		// the success dialog's 办理VIP
		reg.Alert_QR(reg, "注册成功！");
		press(R.id.dialog_right_btn);
		assertEquals("0", next(Yytbanli.class).getStringExtra("StrKT_Vip"));
	}

	/** The host asks for the code and hands the check and registration addresses on. */
	static Intent yanzhengma() throws Exception {
		// Requests an SMS code for NEW through BllHttpGet and reads SendID from the JSON reply.
		// The velyzm address ends with an empty Code=, and velzc carries an empty Pwd and empty
		// profile fields.
		String id = new JSONObject(BllHttpGet.send("SendMemberCodeForSMS?Phone=" + NEW)).getString("SendID");
		return new Intent().putExtra("phone", NEW)
				.putExtra("velyzm", "SubCheckMemberSMSCode?SendID=" + id + "&Phone=" + NEW + "&Code=")
				.putExtra("velzc", "AddRegistration?Phone=" + NEW + "&Pwd=&Name=&Sex=0&Add=&FromPhone=&Email=");
	}

	@Test
	public void passwordlessRegistration() throws Exception {
		Yanzhengma y = open(Yanzhengma.class, yanzhengma());
		// The screen shows the phone taken from the phone extra.
		assertEquals("手机号为:" + NEW, text(y, R.id.usephone));
		View again = y.findViewById(R.id.bnthqyzm);
		// The resend button is hidden at first, so 61 seconds are let pass before it is pressed.
		assertEquals(View.GONE, again.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		again.performClick();
		// Waits for the activity's private isok field, read by reflection, to turn false after the
		// resend click.
		StandIns.waitUntil(() -> !(Boolean) ReflectionHelpers.getField(y, "isok"));
		type(y, R.id.yanzhengma, StandIns.web().smsCode(NEW));
		click(y, "提交");
		waitDialog("注册成功！");
		press(R.id.dialog_left_btn);
		assertEquals(NEW, Conn.getLoginUser().getMen_Phone());
		next(main.class);
	}

	@Test
	public void passwordlessRegistrationChecks() throws Exception {
		Yanzhengma y = open(Yanzhengma.class, yanzhengma());
		click(y, "提交");
		// An empty code is refused locally; a wrong one is refused by the server, and in neither
		// case is AddRegistration sent.
		assertEquals("验证码为空", toast());
		type(y, R.id.yanzhengma, "x");
		click(y, "提交");
		waitToast("验证码错误");
		assertEquals(0, count("AddRegistration"));
	}

	@Test
	public void forgottenPasswordLeadsBackToLogin() {
		click(open(Login.class), "忘记密码");
		Login_ForgetPwd f = open(Login_ForgetPwd.class, next(Login_ForgetPwd.class));
		// Login's forgot link opens Mall/ForgetPwd; calling ChangePwd directly hands the phone to
		// Login_ChangePwd, whose page address carries it as MPhone.
		assertEquals(Conn.URL + "Mall/ForgetPwd", url(f));
		f.ChangePwd(PHONE);
		Login_ChangePwd c = open(Login_ChangePwd.class, next(Login_ChangePwd.class));
		assertEquals(Conn.URL + "Mall/ChangePwd?MPhone=" + PHONE, url(c));
		// LogOn returns to Login with FLAG_ACTIVITY_CLEAR_TOP, which removes the password screens
		// above it; the mask tests that flag alone.
		c.LogOn();
		Intent back = next(Login.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void profileSavesTheNickname() {
		// Builds member 2 by hand, with a token issued by StandIns.web() for its phone, instead of
		// going through login().
		LoginUser u = new LoginUser();
		u.setMem_ID(2);
		u.setMen_Phone("13900000000");
		u.setMem_token(StandIns.web().token("13900000000"));
		u.setMem_NickName("沃帮你客服");
		Conn.setLoginUser(u);
		Left_grzx_info_edit p = open(Left_grzx_info_edit.class);
		assertEquals("13900000000", text(p, R.id.personal_phone));
		assertEquals("沃帮你客服", text(p, R.id.personal_nickname));
		// The gender buttons are set after a background load, so the test waits for female to be
		// ticked.
		StandIns.waitUntil(((RadioButton) p.findViewById(R.id.female))::isChecked);
		type(p, R.id.personal_nickname, "");
		p.findViewById(R.id.personal_edit_commit).performClick();
		assertEquals("昵称不能为空", toast());
		type(p, R.id.personal_nickname, "小王 2");
		p.findViewById(R.id.personal_edit_commit).performClick();
		waitToast("修改成功");
		// The nickname is sent with its space unencoded, and Gender=1 goes with the loaded female
		// choice; the new name reaches both Conn and preferences.
		assertEquals(1, count("EditMemberName?MemID=2&Name=小王 2&Gender=1&"));
		assertEquals("小王 2", Conn.getLoginUser().getMem_NickName());
		assertEquals("小王 2", prefs().getString("Mem_NickName", null));
		assertTrue(p.isFinishing());
	}

	@Test
	public void loadingScreenShowsItsLayout() {
		jiazai j = open(jiazai.class);
		assertNotNull(j.findViewById(R.id.RelativeLayoutJiazai));
		// Creating jiazai stores the activity in Conn.jiazaiClass.
		assertSame(j, Conn.jiazaiClass);
	}
}
