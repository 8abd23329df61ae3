/*
 * Covers Yytbanli in both modes set by its StrKT_Vip extra ("0" handles VIP, "1" cancels it), the
 * YytYYY info page, and Yytyzm, which pays by SMS code. setUp() logs in for every test, and
 * account() changes the server's record of that account so the next request sees the change.
 * code() asks for a code, checks that the countdown started and types the code the server recorded
 * for PHONE; tests call it before any submit that needs a code.
 */
package com.example.yyt;

import static com.example.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.wbn.R;
import com.example.wbn.main;
import com.example.yiy.FragmentYIY;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** VIP: handling and cancelling (Yytbanli), the VIP info page (YytYYY) and pay-by-code (Yytyzm). */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
	@Rule
	public final StandIns standIns = new StandIns();

	Activity a;

	@Before
	public void setUp() {
		login();
	}

	void banli(String vip) {
		a = open(Yytbanli.class, new Intent().putExtra("StrKT_Vip", vip));
	}

	void click(int id) {
		a.findViewById(id).performClick();
	}

	/** Asks for a code and types the one the SMS gateway kept. */
	TextView code() {
		TextView get = (TextView) a.findViewById(R.id.identifying_code_text);
		get.performClick();
		// The button turns disabled once the code is asked for. Its text then counts down from 60,
		// or shows 59 if a tick has already passed.
		StandIns.waitUntil(() -> !get.isEnabled());
		assertTrue(get.getText().toString().matches("(59|60)秒"));
		((TextView) a.findViewById(R.id.identifying_code_edittext)).setText(StandIns.web().smsCode(PHONE));
		return get;
	}

	@Test
	public void vipIsHandledWithTheSmsCode() throws Exception {
		banli("0");
		assertEquals(View.INVISIBLE, a.findViewById(R.id.bntysvip).getVisibility());
		TextView get = code();
		// After sixty seconds of looper time the countdown ends and the button can ask again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(get.isEnabled());
		assertEquals("获取验证码", get.getText().toString());
		click(R.id.bntvip);
		waitToast("办理成功！");
		assertTrue(a.isFinishing());
		assertTrue(account().getBoolean("Vip"));
	}

	@Test
	public void cancellingAsksTheVipTypeThenSmsOrCode() throws Exception {
		// With SmsVip set, cancelling goes by SMS, so the first press opens messaging. Once SmsVip
		// is cleared, the same button cancels by code.
		account().put("Vip", true).put("SmsVip", true);
		banli("1");
		assertEquals(View.INVISIBLE, a.findViewById(R.id.bntvip).getVisibility());
		click(R.id.bntysvip);
		Intent[] sms = new Intent[1];
		// Polled, because the SMS intent is started only after the server answers.
		StandIns.waitUntil(() -> (sms[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
		assertEquals("smsto:106260246", sms[0].getDataString());
		assertEquals("qx10", sms[0].getStringExtra("sms_body"));
		account().put("SmsVip", false);
		code();
		click(R.id.bntysvip);
		waitToast("取消成功！");
		assertFalse(account().getBoolean("Vip"));
	}

	@Test
	public void checksOfPhoneCodeAndEligibilityAndBack() throws Exception {
		// An empty LoginUser has no phone, so each code request is refused with a toast.
		Conn.setLoginUser(new LoginUser());
		banli("0");
		click(R.id.identifying_code_text);
		click(R.id.identifying_code_text);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("号码不正确", ShadowToast.getTextOfLatestToast());
		login();
		banli("0");
		click(R.id.bntvip);
		waitToast("验证码为空");
		// The same press without a code gives a different toast once the account is already VIP.
		account().put("Vip", true);
		click(R.id.bntvip);
		waitToast("您不符合办理条件，详情请拨打024114转沃帮你");
		// The back button and the back key each return to main with CLEAR_TOP and SINGLE_TOP,
		// hence the two intents checked below.
		click(R.id.btn_left);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		for (int i = 0; i < 2; i++)
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next(main.class).getFlags());
	}

	@Test
	public void vipInfoShowsItsTextAndOpensTheLottery() {
		a = open(YytYYY.class, new Intent().putExtra("yytStr", "您已领取流量包"));
		assertEquals("您已领取流量包", text(a, R.id.usewenti));
		assertEquals(PHONE, text(a, R.id.usephone));
		click(R.id.bntYYTYYY);
		next(FragmentYIY.class);
	}

	@Test
	public void payByCodeSendsTheCodeAndShowsThePaymentAnswer() throws Exception {
		a = open(Yytyzm.class, new Intent().putExtra("payID", "9"));
		click(R.id.bntyytyzm);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bnthqyzmyincang).getVisibility());
		// Waiting until the server holds a code for PHONE also shows that the send request was
		// made.
		StandIns.waitUntil(() -> StandIns.web().smsCode(PHONE) != null);
		assertTrue(StandIns.web().requests().contains("GET /API/SendPaymentCodeSms?Phone=" + PHONE + "&PayID=9"));
		TextView code = (TextView) a.findViewById(R.id.yanzhengma);
		// The code is checked on the device before submitting: emptiness first, then length, which
		// is why "123" is rejected.
		click(R.id.bntYYTTJ);
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		code.setText("123");
		click(R.id.bntYYTTJ);
		assertEquals("验证码位数不正确！", ShadowToast.getTextOfLatestToast());
		code.setText(StandIns.web().smsCode(PHONE));
		click(R.id.bntYYTTJ);
		waitToast("支付未成功");
		// paid (set by the test only): the opening result leads on to the VIP info page
		StandIns.web().setPaid(true);
		click(R.id.bntYYTTJ);
		waitDialog("开通成功！");
		press(R.id.dialog_left_btn);
		assertEquals("您已领取流量包", next(YytYYY.class).getStringExtra("yytStr"));
	}

	@Test
	public void payByCodeSaysWhenThePaymentOrTheOpeningCheckGetsNoAnswer() {
		a = open(Yytyzm.class, new Intent().putExtra("payID", "9"));
		click(R.id.bntyytyzm);
		StandIns.waitUntil(() -> StandIns.web().smsCode(PHONE) != null);
		((TextView) a.findViewById(R.id.yanzhengma)).setText(StandIns.web().smsCode(PHONE));
		// Putting a call's name in down makes that call fail, so the payment failure and the
		// failure of the opening check are each tested on their own.
		StandIns.web().down.add("SubAppPayment");
		click(R.id.bntYYTTJ);
		waitToast("网络连接失败,请重试!");
		StandIns.web().down.clear();
		StandIns.web().setPaid(true);
		StandIns.web().down.add("AppMemCheckVip");
		click(R.id.bntYYTTJ);
		waitToast("开通结果查询失败，请稍后查看！");
	}
}
