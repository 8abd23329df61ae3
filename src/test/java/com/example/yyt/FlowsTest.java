/*
 * Exercises the WebView screens for recharge, buying and giving flows by calling their JavaScript
 * bridge methods directly, as the page would, then pressing the buttons of the dialog each one
 * shows. Each confirmation is checked through the url the WebView loads next, which carries the
 * token saved in setUp() after login. WeChat, Alipay and UnionPay payments all come back unpaid,
 * so each ends in the failure dialog that fails() handles.
 */
package com.example.yyt;

import static com.example.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.wbn.R;
import com.example.wbn.main;
import com.example.wbn.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Recharge, buy flows (with the three payments) and give flows: WebView screens and their bridges. */
@RunWith(RobolectricTestRunner.class)
public class FlowsTest {
	@Rule
	public final StandIns standIns = new StandIns();

	/**
	 * Holds all four order fields; the broken-order test passes one with only OrderNum to show
	 * that a partial order fails.
	 */
	static final String ORDER = "{\"OrderNum\":\"F1\",\"OrderName\":\"100M\",\"OrderInfo\":\"100M流量\",\"Totalfee\":\"10.00\"}";
	String token;

	@Before
	public void setUp() {
		login();
		token = Conn.getLoginUser().getMem_token();
	}

	@Test
	public void rechargeConfirmsTheOrderAndThePaymentResult() {
		YYT_cz a = open(YYT_cz.class);
		assertEquals(Conn.URL + "Mall/Recharge?MemID=1&MemToken=" + token + "&webview=webview", url(a));
		a.Alert_QX_QR_Confirm("确认充值50元？");
		// press() returns the dialog's text, so this both checks the prompt the page passed and
		// confirms it. The WebView then calls the page's pay function with the token.
		assertEquals("确认充值50元？", press(R.id.dialog_left_btn));
		assertEquals("javascript: DoSubPhonePayOrder('" + token + "')", url(a));
		a.Alert_QX_QR(7);
		assertEquals("请确认支付结果", press(R.id.dialog_left_btn));
		assertEquals("javascript: OpenPaymentView(7)", url(a));
		// When asked again, the right button ends the screen with RESULT_OK for its caller.
		a.Alert_QX_QR(7);
		press(R.id.dialog_right_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/** Waits for the "支付失败" dialog and retries from it, or closes it. */
	static void fails(boolean retry) {
		waitDialog("支付失败");
		// Left retries the same payment; right closes the dialog.
		press(retry ? R.id.dialog_left_btn : R.id.dialog_right_btn);
	}

	@Test
	public void buyFlowsPaymentsEndUnpaidAndRetryTheSameWay() {
		YytBuyFlows a = open(YytBuyFlows.class, new Intent().putExtra("isBuyFlow", true));
		assertEquals(Conn.URL + "/Mall/BuyFlows?MemID=1&MPhone=" + PHONE + "&MemToken=" + token + "&webview=webview", url(a));
		// WeChat: the stand-in answers through WXPayEntryActivity
		a.Alert_QX_QR_WP(ORDER);
		// Opening WXPayEntryActivity with the intent just started delivers WeChat's answer, which
		// leads to the failure dialog; retrying from it starts WXPayEntryActivity again.
		open(WXPayEntryActivity.class, next(WXPayEntryActivity.class));
		fails(true);
		next(WXPayEntryActivity.class);
		// Alipay
		a.Alert_QX_QR_AP(ORDER);
		// The Alipay retry fails once more, and this time the dialog is closed.
		fails(true);
		fails(false);
		// UnionPay with the tn the page hands over
		a.Alert_QX_QR_UP(" TN42 ");
		for (int n = 0; n < 2; n++) {
			Intent up = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals("TN42", up.getStringExtra("tn"));
			Activity pay = open(PayActivity.class, up);
			// Each PayActivity result is handed back to a as onActivityResult would be. The retry
			// then starts PayActivity again, so after two rounds a third start is queued.
			shadowOf(a).receiveResult(up, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
			fails(true);
		}
		assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void anEmptyOrBrokenOrderFailsAtOnce() {
		YytBuyFlows a = open(YytBuyFlows.class);
		a.Alert_QX_QR_AP("");
		fails(false);
		a.Alert_QX_QR_WP("{\"OrderNum\":\"F1\"}");
		waitDialog("支付失败");
		// A broken order fails before any payment screen is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void woPlusShowsItsResultAndReturns() {
		YytBuyFlows a = open(YytBuyFlows.class);
		// Opens BuyFlowsByWoPlus for a result, with the phone, pay id 7 and flows id 3 in its url.
		a.OpenKjPaymentView(PHONE, 7, 3);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		BuyFlowsByWoPlus w = open(BuyFlowsByWoPlus.class, i);
		assertEquals(Conn.URL + "/Mall/BuyFlowsByWoPlus?Phone=" + PHONE + "&PayID=7&FlowsID=3", url(w));
		w.BuyFlowsResult("充值成功");
		// The result dialog has only its left button. Pressing it returns RESULT_OK, which in turn
		// finishes a.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).getVisibility());
		assertEquals("充值成功", press(R.id.dialog_left_btn));
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		assertTrue(w.isFinishing());
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void giveFlowsConfirmsThenGoesHomeOrToBuying() {
		YytGiveFlows a = open(YytGiveFlows.class);
		assertEquals(Conn.URL + "/Mall/GiveFlows?MemID=1", url(a));
		a.Alert_QX_QR_Confirm("确认赠送100M？");
		assertEquals("确认赠送100M？", press(R.id.dialog_left_btn));
		assertEquals("javascript: GiveByFlowWallet('" + token + "')", url(a));
		a.Alert_QX_QR_Buy("流量钱包余额不足");
		assertEquals("流量钱包余额不足", press(R.id.dialog_left_btn));
		// A short flow wallet sends the user to buying, with isBuyFlow set.
		assertTrue(next(YytBuyFlows.class).getBooleanExtra("isBuyFlow", false));
		a.Alert_QX_QR_OK("赠送成功");
		assertEquals("赠送成功", press(R.id.dialog_left_btn));
		// Success returns to the existing main and clears the screens above it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next(main.class).getFlags());
		assertTrue(a.isFinishing());
	}
}
