/*
 * Drives the settlement screen SCSC_MallComByIDlist and the address list screen through their page
 * callbacks. The screens are checked on the payment answer each way gives (WeChat, Alipay,
 * UnionPay), on address changes and on cart clearing. setUp logs in, creates an address and builds
 * the order coordinates JSON that the payment callbacks receive. Every unpaid answer shows the
 * FAILED dialog, whose left button retries and whose right button closes it.
 */
package com.example.sxsc;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.wbn.Left_grzx_dzgl;
import com.example.wbn.Left_grzx_qbdd;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	@Rule
	public final StandIns standIns = new StandIns();

	/**
	 * The dialog text every unpaid payment answer shows.
	 */
	static final String FAILED = "支付失败";
	SCSC_MallComByIDlist c;
	String coords;
	int mem;

	@Before
	public void setUp() throws Exception {
		login();
		mem = Conn.getLoginUser().getMem_ID();
		// Goods uses the id_quantity form, here one item of goods 1 with quantity 2.
		coords = "{\"MemID\":" + mem + ",\"AddID\":" + address("张三") + ",\"Goods\":\"1_2\"}";
		c = open(SCSC_MallComByIDlist.class, new Intent().putExtra("MemID", mem).putExtra("ComIDs", "1"));
	}

	/** The UnionPay stand-in screen answers; its result goes back to the payer. */
	static void unionPayAnswers(Activity payer, String tn) {
		// The payer must have started the UnionPay screen for a result with the expected
		// transaction number as "tn".
		IntentForResult r = shadowOf(payer).getNextStartedActivityForResult();
		assertEquals(tn, r.intent.getStringExtra("tn"));
		PayActivity p = open(PayActivity.class, r.intent);
		shadowOf(payer).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	@Test
	public void wechatPayCreatesTheOrderAndAnswersUnpaidWithRetry() {
		// The order is placed first, and the WeChat answer then arrives through
		// WXPayEntryActivity.
		c.Alert_QX_QR_WP(coords);
		// the WeChat stand-in answers through the app's WXPayEntryActivity, as WeChat would
		open(WXPayEntryActivity.class, next(WXPayEntryActivity.class));
		waitDialog(FAILED);
		press(R.id.dialog_left_btn);
		// The order request sends the coordinates JSON unchanged as Coords.
		assertTrue(StandIns.web().requests().contains("GET /API/SubComTraOrder?Coords=" + coords));
		// Retrying from the dialog starts the WeChat payment again, which answers the same way.
		open(WXPayEntryActivity.class, next(WXPayEntryActivity.class));
		waitDialog(FAILED);
	}

	@Test
	public void alipayAndUnionPayAnswerUnpaidWithRetry() {
		c.Alert_QX_QR_AP(coords);
		waitDialog(FAILED);
		press(R.id.dialog_left_btn);
		waitDialog(FAILED);
		// The right button closes the failure dialog without another attempt.
		press(R.id.dialog_right_btn);
		assertNull(dialog());

		// The number is passed with spaces, and the UnionPay screen must receive it trimmed as
		// "TN42".
		c.Alert_QX_QR_UP(" TN42 ");
		unionPayAnswers(c, "TN42");
		waitDialog(FAILED);
		press(R.id.dialog_left_btn);
		unionPayAnswers(c, "TN42");
		waitDialog(FAILED);
	}

	@Test
	public void addressChangePicksAnAddressForThePage() {
		c.EditAddsAdr();
		shadowOf(c).receiveResult(next(Left_grzx_dzgl.class), Activity.RESULT_OK, new Intent().putExtra("fhid", 42));
		// The chosen address id 42 goes back to the page together with the member id.
		assertEquals("javascript:getEditId(" + mem + ",42)", url(c));

		// a token the server refuses logs out and opens Login
		Conn.getLoginUser().setMem_token("bad");
		c.EditAddsAdr();
		// Logging out happens after a server answer, so the check waits for it.
		StandIns.waitUntil(() -> !Conn.isLogin());
		next(Login.class);
	}

	@Test
	public void paymentResultDialogRetriesOrOpensOrders() {
		c.Alert_QX_QR(7);
		waitDialog("请确认支付结果");
		press(R.id.dialog_left_btn);
		// The left button opens the payment view for order 7 again; the right one opens the orders
		// list.
		assertEquals("javascript: OpenPaymentView(7)", url(c));
		c.Alert_QX_QR(7);
		waitDialog("请确认支付结果");
		press(R.id.dialog_right_btn);
		next(Left_grzx_qbdd.class);
	}

	@Test
	public void addressListPaysClearsCartAndPicksAddress() {
		c.MemberAddsList(coords);
		SXSC_MemberAddsList a = open(SXSC_MemberAddsList.class, next(SXSC_MemberAddsList.class));
		assertEquals(Conn.URL + "Mall/MemberAddsList?MemId=" + mem + "&Coords=" + coords
				+ "&MemToken=" + Conn.getLoginUser().getMem_token() + "&webview=webview", url(a));
		a.PaymentView(5);
		Intent pay = next(SXSC_PaymentView.class);
		assertEquals(5, pay.getExtras().getInt("PayID"));
		open(SXSC_PaymentView.class, pay);

		prefs().edit().putString("gwc_text", "1_2,2_1,3_4").commit();
		a.ClearScart("1,3");
		// ClearScart removes each listed goods id with its quantity: "1,3" turns "1_2,2_1,3_4"
		// into "2_1".
		assertEquals("2_1", prefs().getString("gwc_text", null));
		a.ClearScart("2");
		// Removing the last item leaves an empty string, not a missing key.
		assertEquals("", prefs().getString("gwc_text", null));

		a.EditAddsAdr();
		shadowOf(a).receiveResult(next(Left_grzx_dzgl.class), Activity.RESULT_OK, new Intent().putExtra("fhid", 42));
		// Unlike the settlement screen, this page gets only the address id.
		assertEquals("javascript:getEditId(42)", url(a));

		a.Alert_QX_QR_Confirm("确认提交订单？");
		waitDialog("确认提交订单？");
		press(R.id.dialog_left_btn);
		assertEquals("javascript: DoSubPayOrder()", url(a));
	}
}
