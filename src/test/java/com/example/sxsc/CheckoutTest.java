package com.example.sxsc;

import static com.example.sxsc.GoodsTest.start;
import static com.example.sxsc.GoodsTest.url;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.wbn.Left_grzx_dzgl;
import com.example.wbn.Left_grzx_qbdd;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	SCSC_MallComByIDlist c;
	String coords;

	static void login() {
		LoginUser u = new LoginUser();
		u.setMen_Phone("13800000000");
		u.setMem_ID(StandIns.web().memberId("13800000000"));
		u.setMem_token(StandIns.web().token("13800000000"));
		Conn.setLoginUser(u);
	}

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		login();
		int mem = Conn.getLoginUser().getMem_ID();
		int add = new JSONObject(BllHttpGet.send("SubEditMemberAdds?MemID=" + mem + "&Name=张三&Phone=13800000000&Add=和平区1号&AddID=0",
				RuntimeEnvironment.getApplication())).getInt("Rid");
		coords = "{\"MemID\":" + mem + ",\"AddID\":" + add + ",\"Goods\":\"1_2\"}";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SCSC_MallComByIDlist.class).putExtra("MemID", mem)
				.putExtra("ComIDs", "1");
		c = Robolectric.buildActivity(SCSC_MallComByIDlist.class, i).setup().get();
	}

	@After
	public void tearDown() {
		Conn.setLoginUser(new LoginUser());
		StandIns.stop();
	}

	static String text(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialog_content)).getText().toString();
	}

	/** Waits for a new dialog, checks its text, clicks the given button. */
	static Dialog answer(Dialog before, String text, int button) {
		StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(text, text(d));
		if (button != 0)
			d.findViewById(button).performClick();
		return d;
	}

	/** The WeChat stand-in answers through the app's WXPayEntryActivity, as WeChat would. */
	static void wechatAnswers() {
		StandIns.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		start(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The UnionPay stand-in screen answers; its result goes back to the payer. */
	static void unionPayAnswers(Activity payer, String tn) {
		IntentForResult r = shadowOf(payer).getNextStartedActivityForResult();
		assertEquals(tn, r.intent.getStringExtra("tn"));
		PayActivity p = start(PayActivity.class, r.intent);
		shadowOf(payer).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	@Test
	public void wechatPayCreatesTheOrderAndAnswersUnpaidWithRetry() {
		c.Alert_QX_QR_WP(coords);
		wechatAnswers();
		Dialog d = answer(null, "支付失败", R.id.dialog_left_btn);
		assertTrue(StandIns.web().requests().contains("GET /API/SubComTraOrder?Coords=" + coords));
		wechatAnswers();
		answer(d, "支付失败", 0);
	}

	@Test
	public void alipayAndUnionPayAnswerUnpaidWithRetry() {
		c.Alert_QX_QR_AP(coords);
		Dialog d = answer(null, "支付失败", R.id.dialog_left_btn);
		d = answer(d, "支付失败", R.id.dialog_right_btn);
		assertFalse(d.isShowing());

		c.Alert_QX_QR_UP(" TN42 ");
		unionPayAnswers(c, "TN42");
		d = answer(d, "支付失败", R.id.dialog_left_btn);
		unionPayAnswers(c, "TN42");
		answer(d, "支付失败", 0);
	}

	@Test
	public void addressChangePicksAnAddressForThePage() {
		c.EditAddsAdr();
		StandIns.waitUntil(() -> shadowOf(c).peekNextStartedActivityForResult() != null);
		IntentForResult r = shadowOf(c).getNextStartedActivityForResult();
		Left_grzx_dzgl pickList = start(Left_grzx_dzgl.class, r.intent);
		ListView lv = (ListView) pickList.findViewById(R.id.listView1);
		lv.performItemClick(null, 0, 0);
		int fhid = shadowOf(pickList).getResultIntent().getIntExtra("fhid", 0);
		assertTrue(fhid > 0);
		shadowOf(c).receiveResult(r.intent, shadowOf(pickList).getResultCode(), shadowOf(pickList).getResultIntent());
		assertEquals("javascript:getEditId(" + Conn.getLoginUser().getMem_ID() + "," + fhid + ")", url(c));

		// a token the server refuses logs out and opens Login
		Conn.getLoginUser().setMem_token("bad");
		c.EditAddsAdr();
		StandIns.waitUntil(() -> !Conn.isLogin());
		assertEquals(Login.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paymentResultDialogRetriesOrOpensOrders() {
		c.Alert_QX_QR(7);
		Dialog d = answer(null, "请确认支付结果", R.id.dialog_left_btn);
		assertEquals("javascript: OpenPaymentView(7)", url(c));
		c.Alert_QX_QR(7);
		answer(d, "请确认支付结果", R.id.dialog_right_btn);
		assertEquals(Left_grzx_qbdd.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addressListPaysClearsCartAndPicksAddress() {
		c.MemberAddsList(coords);
		SXSC_MemberAddsList a = start(SXSC_MemberAddsList.class, shadowOf(c).getNextStartedActivity());
		assertEquals(Conn.URL + "Mall/MemberAddsList?MemId=" + Conn.getLoginUser().getMem_ID() + "&Coords=" + coords
				+ "&MemToken=" + Conn.getLoginUser().getMem_token() + "&webview=webview", url(a));
		a.PaymentView(5);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(5, pay.getExtras().getInt("PayID"));
		start(SXSC_PaymentView.class, pay);

		a.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("gwc_text", "1_2,2_1,3_4").commit();
		a.ClearScart("1,3");
		assertEquals("2_1", a.getSharedPreferences("test", Context.MODE_PRIVATE).getString("gwc_text", null));
		a.ClearScart("2");
		assertEquals("", a.getSharedPreferences("test", Context.MODE_PRIVATE).getString("gwc_text", null));

		a.EditAddsAdr();
		StandIns.waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		Left_grzx_dzgl pickList = start(Left_grzx_dzgl.class, r.intent);
		((ListView) pickList.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(r.intent, shadowOf(pickList).getResultCode(), shadowOf(pickList).getResultIntent());
		assertEquals("javascript:getEditId(" + shadowOf(pickList).getResultIntent().getIntExtra("fhid", 0) + ")", url(a));

		a.Alert_QX_QR_Confirm("确认提交订单？");
		answer(null, "确认提交订单？", R.id.dialog_left_btn);
		assertEquals("javascript: DoSubPayOrder()", url(a));
	}
}
