package com.example.yyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.wbn.R;
import com.example.wbn.main;
import com.example.wbn.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Recharge, buy flows (with the three payments) and give flows: WebView screens and their bridges. */
@RunWith(RobolectricTestRunner.class)
public class FlowsTest {
	static final String ORDER = "{\"OrderNum\":\"F1\",\"OrderName\":\"100M\",\"OrderInfo\":\"100M流量\",\"Totalfee\":\"10.00\"}";
	String token;

	@Before
	public void setUp() {
		HallTest.reset();
		HallTest.login();
		token = Conn.getLoginUser().getMem_token();
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** The latest dialog's text; clicks its left (0) or right (1) button, or none (-1). */
	static String dialog(int click) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String text = ((TextView) d.findViewById(R.id.dialog_content)).getText().toString();
		if (click >= 0)
			d.findViewById(click == 0 ? R.id.dialog_left_btn : R.id.dialog_right_btn).performClick();
		return text;
	}

	@Test
	public void rechargeConfirmsTheOrderAndThePaymentResult() {
		YYT_cz a = Robolectric.buildActivity(YYT_cz.class).setup().get();
		assertEquals(Conn.URL + "Mall/Recharge?MemID=1&MemToken=" + token + "&webview=webview", url(a));
		a.Alert_QX_QR_Confirm("确认充值50元？");
		assertEquals("确认充值50元？", dialog(0));
		assertEquals("javascript: DoSubPhonePayOrder('" + token + "')", url(a));
		a.Alert_QX_QR(7);
		assertEquals("请确认支付结果", dialog(0));
		assertEquals("javascript: OpenPaymentView(7)", url(a));
		a.Alert_QX_QR(7);
		dialog(1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/** Waits for the "支付失败" dialog after n shown ones, and retries from it. */
	static void failsAndRetries(int n) {
		StandIns.waitUntil(() -> ShadowDialog.getShownDialogs().size() > n);
		assertEquals("支付失败", dialog(0));
	}

	static Intent nextApp() {
		Intent[] i = new Intent[1];
		StandIns.waitUntil(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return i[0];
	}

	@Test
	public void buyFlowsPaymentsEndUnpaidAndRetryTheSameWay() {
		YytBuyFlows a = Robolectric.buildActivity(YytBuyFlows.class, new Intent().putExtra("isBuyFlow", true)).setup().get();
		assertEquals(Conn.URL + "/Mall/BuyFlows?MemID=1&MPhone=" + HallTest.PHONE + "&MemToken=" + token + "&webview=webview", url(a));
		// WeChat: the stand-in answers through WXPayEntryActivity
		a.Alert_QX_QR_WP(ORDER);
		Intent wx = nextApp();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
		failsAndRetries(0);
		assertEquals(wx.getComponent(), nextApp().getComponent());
		// Alipay
		a.Alert_QX_QR_AP(ORDER);
		failsAndRetries(1);
		failsAndRetries(2);
		// UnionPay with the tn the page hands over
		a.Alert_QX_QR_UP(" TN42 ");
		for (int n = 3; n < 5; n++) {
			Intent up = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals("TN42", up.getStringExtra("tn"));
			Activity pay = Robolectric.buildActivity(PayActivity.class, up).setup().get();
			shadowOf(a).receiveResult(up, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
			failsAndRetries(n);
		}
		assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void anEmptyOrBrokenOrderFailsAtOnce() {
		YytBuyFlows a = Robolectric.buildActivity(YytBuyFlows.class).setup().get();
		a.Alert_QX_QR_AP("");
		StandIns.waitUntil(() -> ShadowDialog.getShownDialogs().size() == 1);
		assertEquals("支付失败", dialog(1));
		a.Alert_QX_QR_WP("{\"OrderNum\":\"F1\"}");
		StandIns.waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
		assertEquals("支付失败", dialog(-1));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void woPlusShowsItsResultAndReturns() {
		YytBuyFlows a = Robolectric.buildActivity(YytBuyFlows.class).setup().get();
		a.OpenKjPaymentView(HallTest.PHONE, 7, 3);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		BuyFlowsByWoPlus w = Robolectric.buildActivity(BuyFlowsByWoPlus.class, i).setup().get();
		assertEquals(Conn.URL + "/Mall/BuyFlowsByWoPlus?Phone=" + HallTest.PHONE + "&PayID=7&FlowsID=3", url(w));
		w.BuyFlowsResult("充值成功");
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).getVisibility());
		assertEquals("充值成功", dialog(0));
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		assertTrue(w.isFinishing());
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void giveFlowsConfirmsThenGoesHomeOrToBuying() {
		YytGiveFlows a = Robolectric.buildActivity(YytGiveFlows.class).setup().get();
		assertEquals(Conn.URL + "/Mall/GiveFlows?MemID=1", url(a));
		a.Alert_QX_QR_Confirm("确认赠送100M？");
		dialog(0);
		assertEquals("javascript: GiveByFlowWallet('" + token + "')", url(a));
		a.Alert_QX_QR_Buy("流量钱包余额不足");
		dialog(0);
		Intent buy = shadowOf(a).getNextStartedActivity();
		assertEquals(YytBuyFlows.class.getName(), buy.getComponent().getClassName());
		assertTrue(buy.getBooleanExtra("isBuyFlow", false));
		a.Alert_QX_QR_OK("赠送成功");
		assertEquals("赠送成功", dialog(0));
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(main.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
		assertTrue(a.isFinishing());
	}
}
