/*
 * Checks the order pages of the personal centre: all orders, pending payment and awaiting receipt.
 * The tests check the URLs these pages load with the member's ID and token, and the bridge calls
 * they expose to their pages. setUp logs in before every test and keeps the token StandIns.web()
 * issued for PHONE, so expected URLs can be built from it. A bridge call either starts another
 * page, read through next and open, or pushes a javascript: URL back into the current WebView.
 */
package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.wbn.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	@Rule
	public final StandIns standIns = new StandIns();

	/**
	 * A pay-order JSON for the Alert_QX_QR_WP and Alert_QX_QR_AP calls, with its number, name,
	 * description and total fee.
	 */
	static final String ORDER = "{\"OrderNum\":\"WBN20240101120000101\",\"OrderName\":\"红富士苹果\",\"OrderInfo\":\"红富士苹果×2\",\"Totalfee\":\"25.60\"}";
	String token;

	@Before
	public void setUp() {
		login();
		token = StandIns.web().token(PHONE);
	}

	/** Runs action and checks that it shows a new dialog with text. */
	static void nextDialog(String text, Runnable action) {
		// Counting before the action means a dialog shown earlier can't satisfy the wait, and
		// waiting lets a dialog that appears later still be caught.
		int n = ShadowDialog.getShownDialogs().size();
		action.run();
		StandIns.waitUntil(() -> ShadowDialog.getShownDialogs().size() > n);
		assertEquals(text, dialog());
	}

	@Test
	public void allOrdersPageAndItsBridge() {
		click(open(Left_grzx.class), "全部订单");
		Left_grzx_qbdd q = open(Left_grzx_qbdd.class, next(Left_grzx_qbdd.class));
		assertEquals(Conn.URL + "Mall/WholeOrderList?MemID=1&MemToken=" + token + "&webview=webview", url(q));

		// ReturnGoods(PayID, ComID, Balance) passes 12, 3 and 50 through to the opened page's
		// query in that same order.
		q.ReturnGoods(12, 3, 50);
		Left_grzx_ReturnGoods rg = open(Left_grzx_ReturnGoods.class, next(Left_grzx_ReturnGoods.class));
		assertEquals(Conn.URL + "Mall/RepairOrReturnInfo?PayID=12&ComID=3&Balance=50", url(rg));
		rg.WholeOrderList();
		next(Left_grzx_qbdd.class);

		q.ReturnGoodsList(12, 3);
		Left_grzx_ReturnGoodsList rl = open(Left_grzx_ReturnGoodsList.class, next(Left_grzx_ReturnGoodsList.class));
		assertEquals(Conn.URL + "Mall/RepairOrReturn?PayID=12&ComID=3", url(rl));
		rl.ReturnGoods(12, 3, 50);
		// From the return list, the balance travels as the intent extra balance rather than in a
		// URL.
		assertEquals(50, next(Left_grzx_ReturnGoods.class).getIntExtra("balance", 0));

		q.MallComInfo(2);
		assertEquals(2, next(SXSC_MallComInfo.class).getIntExtra("ComID", 0));

		q.Evaluate(12);
		Left_grzx_qbdd_pj pj = open(Left_grzx_qbdd_pj.class, next(Left_grzx_qbdd_pj.class));
		assertEquals(Conn.URL + "Mall/Evaluate?PayID=12", url(pj));
		pj.GetEvaluateMemID(12);
		// The evaluation page answers GetEvaluateMemID by calling SubEvaluate in its own WebView
		// with the pay ID and the member ID 1.
		assertEquals("javascript: SubEvaluate(12,1)", url(pj));
		pj.WholeOrderList();
		next(Left_grzx_qbdd.class);

		q.TokenError();
		assertFalse(Conn.isLogin());
		next(Login.class);
	}

	@Test
	public void paymentResultDialogRepaysOrShowsTheOrders() {
		Left_grzx_qbdd q = open(Left_grzx_qbdd.class);
		String list = url(q);
		nextDialog("请确认支付结果", () -> q.Alert_QX_QR(7));
		// The left button repays by running PayOrder for the same pay ID; the right button reloads
		// the order list URL the page opened with.
		press(R.id.dialog_left_btn);
		assertEquals("javascript: PayOrder(7)", url(q));
		q.Alert_QX_QR(7);
		press(R.id.dialog_right_btn);
		assertEquals(list, url(q));

		Left_grzx_dfk d = open(Left_grzx_dfk.class);
		nextDialog("请确认支付结果", () -> d.Alert_QX_QR(7));
		press(R.id.dialog_right_btn);
		// On the pending-payment page, the right button leaves for the all-orders page instead.
		next(Left_grzx_qbdd.class);
	}

	@Test
	public void pendingPaymentBillingAnswersUnpaid() {
		Left_grzx_dfk d = open(Left_grzx_dfk.class);
		assertEquals(Conn.URL + "Mall/ObligationList?MemID=1&MemToken=" + token + "&webview=webview", url(d));

		nextDialog("支付失败！", () -> {
			d.Alert_QX_QR_WP(ORDER);
			// The pay entry activity finishes as soon as it opens, and the page then shows the
			// failed-payment dialog.
			assertTrue(open(WXPayEntryActivity.class, next(WXPayEntryActivity.class)).isFinishing());
		});
		nextDialog("支付失败！", () -> d.Alert_QX_QR_AP(ORDER));
		// An empty order string ends in the same failure dialog.
		nextDialog("支付失败！", () -> d.Alert_QX_QR_WP(""));

		d.Alert_QX_QR_UP(" 201401011200001 ");
		StandIns.waitUntil(() -> true);
		IntentForResult f = shadowOf(d).getNextStartedActivityForResult();
		// The trade number is passed on with its surrounding spaces removed.
		assertEquals("201401011200001", f.intent.getStringExtra("tn"));
		PayActivity up = open(PayActivity.class, f.intent);
		// The pay activity's result code and intent are fed back to the pending-payment page,
		// which reports a cancelled payment.
		nextDialog("用户取消了支付", () -> shadowOf(d).receiveResult(f.intent, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent()));
	}

	@Test
	public void leavingPendingPaymentRecountsTheCentreBadges() throws Exception {
		// Creates one order for the member at a seeded address, so the recount below finds exactly
		// one pending payment.
		BllHttpGet.send("SubComTraOrder?Coords={\"MemID\":1,\"AddID\":" + address("张三") + ",\"Goods\":\"1_2\"}");
		Left_grzx c = open(Left_grzx.class);
		TextView badge = (TextView) c.findViewById(R.id.textsl_dzf);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		// Both ways of leaving are covered: false presses the left title button, true sends the
		// back key.
		for (boolean key : new boolean[] { false, true }) {
			click(c, "待付款");
			IntentForResult f = shadowOf(c).getNextStartedActivityForResult();
			Left_grzx_dfk d = open(Left_grzx_dfk.class, f.intent);
			if (key)
				d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			else
				d.findViewById(R.id.btn_left).performClick();
			assertTrue(d.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
			// Resetting the shared count before the result arrives makes the wait below see the
			// recount write 1, not a stale value.
			Conn.zhifu[0] = "0";
			shadowOf(c).receiveResult(f.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
			StandIns.waitUntil(() -> "1".equals(Conn.zhifu[0]));
			assertEquals("1", badge.getText().toString());
			assertEquals(View.VISIBLE, badge.getVisibility());
		}
		// The recount also asks for the awaiting-receipt list with the member's token.
		assertTrue(StandIns.web().requests().toString().contains("MemberWaitGoodsList?MemID=1&skip=0&MemToken=" + token));
	}

	@Test
	public void awaitingReceiptAsksForThePasswordAndConfirms() {
		Left_grzx c = open(Left_grzx.class);
		click(c, "待收货");
		Left_grzx_dsh d = open(Left_grzx_dsh.class, shadowOf(c).getNextStartedActivityForResult().intent);
		assertEquals(Conn.URL + "Drawer/AppMemberWaitGoodsList?MID=1&skip=0&MemToken=" + token + "&webview=webview", url(d));

		nextDialog("请您收到货品后再确认收货，避免财货两空!", () -> d.GetPWD(9));
		press(R.id.dialog_left_btn);
		IntentForResult f = shadowOf(d).getNextStartedActivityForResult();
		Left_grzx_dsh_pwd p = open(Left_grzx_dsh_pwd.class, f.intent);
		click(p, "确认收货");
		// An empty password only raises a toast, and the page stays open.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.password)).setText("12'3");
		click(p, "确认收货");
		assertTrue(p.isFinishing());
		shadowOf(d).receiveResult(f.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		// The password is wrapped in double quotes and the token in single quotes, so the single
		// quote in 12'3 reaches the page intact.
		assertEquals("javascript:OpenConfirmReceiptPwdView(9,\"12'3\",'" + token + "')", url(d));

		d.AppLogisticsInfo(1, 9);
		Left_grzx_dsh_wl wl = open(Left_grzx_dsh_wl.class, next(Left_grzx_dsh_wl.class));
		assertEquals(Conn.URL + "Drawer/AppLogisticsInfo?MID=1&TraID=9&MemToken=" + token + "&webview=webview", url(wl));

		d.findViewById(R.id.btn_left).performClick();
		// Leaving the awaiting-receipt page returns RESULT_OK to the centre that started it for a
		// result.
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}
}
