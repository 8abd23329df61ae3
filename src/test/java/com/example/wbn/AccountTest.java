package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.Jobs;
import com.example.StandIns;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.yyt.Yytbanli;

import org.json.JSONObject;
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
public class AccountTest {
	static final String PHONE = "13800000000", NEW = "13712345678";

	@Before
	public void setUp() {
		StandIns.start();
		Conn.setLoginUser(new LoginUser());
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	static void click(Activity a, String text) {
		withText(a.getWindow().getDecorView(), text).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(String text) {
		StandIns.waitUntil(() -> text.equals(toast()));
	}

	static Dialog waitDialog(String text) {
		StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(text, Jobs.text(d.getWindow().getDecorView(), R.id.dialog_content));
		return d;
	}

	/** A busy flag of the screen (only to wait for its worker). */
	static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
	}

	static int count(String what) {
		int n = 0;
		for (String r : StandIns.web().requests())
			n += r.contains(what) ? 1 : 0;
		return n;
	}

	@Test
	public void loginStoresTheMemberAndPendingCounts() {
		Conn.zhifu = new String[] { "9", "9" };
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.name, PHONE);
		type(login, R.id.password, "123456");
		click(login, "登录");
		StandIns.waitUntil(login::isFinishing);
		assertEquals(1, Conn.getLoginUser().getMem_ID());
		assertEquals("测试用户", Conn.getLoginUser().getMem_NickName());
		assertEquals(StandIns.web().token(PHONE), prefs().getString("Mem_Token", null));
		assertEquals(1, prefs().getInt("Mem_ID", 0));
		assertArrayEquals(new String[] { "0", "0" }, Conn.zhifu);
	}

	@Test
	public void loginChecks() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.name, PHONE);
		click(login, "登录");
		assertEquals("帐号密码不能为空", toast());
		assertEquals(0, StandIns.web().requests().size());
		type(login, R.id.password, "wrong");
		click(login, "登录");
		waitToast("手机号或密码错误");
		assertFalse(Conn.isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registrationFromLoginLogsTheNewMemberIn() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login, "注册");
		Registration reg = Robolectric.buildActivity(Registration.class, next(login, Registration.class)).setup().get();
		type(reg, R.id.phone, NEW);
		TextView getCode = (TextView) reg.findViewById(R.id.identifying_code_text);
		getCode.performClick();
		StandIns.waitUntil(() -> !getCode.isEnabled());
		assertEquals("59秒", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
		((CheckBox) reg.findViewById(R.id.register_agree_check)).setChecked(true);
		type(reg, R.id.password, "abc123");
		type(reg, R.id.identifying_code_edittext, StandIns.web().smsCode(NEW));
		click(reg, "注册");
		Dialog d = waitDialog("注册成功！");
		assertEquals(NEW, Conn.getLoginUser().getMen_Phone());
		assertEquals(StandIns.web().token(NEW), prefs().getString("Mem_Token", null));
		d.findViewById(R.id.dialog_left_btn).performClick();
		next(reg, main.class);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registrationChecks() {
		Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
		type(reg, R.id.phone, "abc");
		reg.findViewById(R.id.identifying_code_text).performClick();
		assertEquals("号码不正确", toast());
		type(reg, R.id.phone, "");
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
		StandIns.waitUntil(() -> !(Boolean) field(reg, "isRegisterClick"));
		assertEquals(0, count("AddRegistration"));
		type(reg, R.id.identifying_code_edittext, StandIns.web().smsCode(NEW));
		click(reg, "注册");
		waitDialog("注册成功！").findViewById(R.id.dialog_right_btn).performClick();
		assertEquals("0", next(reg, Yytbanli.class).getStringExtra("StrKT_Vip"));
		// the terms link
		TextView terms = (TextView) reg.findViewById(R.id.register_agreement_text);
		((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
		registration_xieyi x = Robolectric.buildActivity(registration_xieyi.class, next(reg, registration_xieyi.class)).setup().get();
		assertEquals(Conn.URL + "Mall/RegistrationAgreement", url(x));
	}

	/** The host asks for the code and hands the check and registration addresses on. */
	static Intent yanzhengma() throws Exception {
		String id = new JSONObject(BllHttpGet.send("SendMemberCodeForSMS?Phone=" + NEW)).getString("SendID");
		return new Intent(RuntimeEnvironment.getApplication(), Yanzhengma.class).putExtra("phone", NEW)
				.putExtra("velyzm", "SubCheckMemberSMSCode?SendID=" + id + "&Phone=" + NEW + "&Code=")
				.putExtra("velzc", "AddRegistration?Phone=" + NEW + "&Pwd=&Name=&Sex=0&Add=&FromPhone=&Email=");
	}

	@Test
	public void passwordlessRegistration() throws Exception {
		Yanzhengma y = Robolectric.buildActivity(Yanzhengma.class, yanzhengma()).setup().get();
		assertEquals("手机号为:" + NEW, text(y, R.id.usephone));
		View again = y.findViewById(R.id.bnthqyzm);
		assertEquals(View.GONE, again.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		again.performClick();
		StandIns.waitUntil(() -> !(Boolean) field(y, "isok"));
		type(y, R.id.yanzhengma, StandIns.web().smsCode(NEW));
		click(y, "提交");
		waitDialog("注册成功！").findViewById(R.id.dialog_left_btn).performClick();
		assertEquals(NEW, Conn.getLoginUser().getMen_Phone());
		next(y, main.class);
	}

	@Test
	public void passwordlessRegistrationChecks() throws Exception {
		Yanzhengma y = Robolectric.buildActivity(Yanzhengma.class, yanzhengma()).setup().get();
		click(y, "提交");
		assertEquals("验证码为空", toast());
		type(y, R.id.yanzhengma, "x");
		click(y, "提交");
		waitToast("验证码错误");
		assertEquals(0, count("AddRegistration"));
	}

	@Test
	public void forgottenPasswordLeadsBackToLogin() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login, "忘记密码");
		Login_ForgetPwd f = Robolectric.buildActivity(Login_ForgetPwd.class, next(login, Login_ForgetPwd.class)).setup().get();
		assertEquals(Conn.URL + "Mall/ForgetPwd", url(f));
		f.ChangePwd(PHONE);
		Login_ChangePwd c = Robolectric.buildActivity(Login_ChangePwd.class, next(f, Login_ChangePwd.class)).setup().get();
		assertEquals(Conn.URL + "Mall/ChangePwd?MPhone=" + PHONE, url(c));
		c.LogOn();
		Intent back = next(c, Login.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void profileSavesTheNickname() {
		LoginUser u = new LoginUser();
		u.setMem_ID(2);
		u.setMen_Phone("13900000000");
		u.setMem_token(StandIns.web().token("13900000000"));
		u.setMem_NickName("沃帮你客服");
		Conn.setLoginUser(u);
		Left_grzx_info_edit p = Robolectric.buildActivity(Left_grzx_info_edit.class).setup().get();
		assertEquals("13900000000", text(p, R.id.personal_phone));
		assertEquals("沃帮你客服", text(p, R.id.personal_nickname));
		StandIns.waitUntil(((RadioButton) p.findViewById(R.id.female))::isChecked);
		type(p, R.id.personal_nickname, "");
		p.findViewById(R.id.personal_edit_commit).performClick();
		assertEquals("昵称不能为空", toast());
		type(p, R.id.personal_nickname, "小王 2");
		p.findViewById(R.id.personal_edit_commit).performClick();
		waitToast("修改成功");
		assertEquals(1, count("EditMemberName?MemID=2&Name=小王 2&Gender=1&"));
		assertEquals("小王 2", Conn.getLoginUser().getMem_NickName());
		assertEquals("小王 2", prefs().getString("Mem_NickName", null));
		assertTrue(p.isFinishing());
	}

	@Test
	public void loadingScreenShowsItsLayout() {
		jiazai j = Robolectric.buildActivity(jiazai.class).setup().get();
		assertNotNull(j.findViewById(R.id.RelativeLayoutJiazai));
		assertSame(j, Conn.jiazaiClass);
	}
}
