/*
 * Tests the customer-service chat: CustomServiceList with its conversation rows,
 * CustomServiceListDetail with its message rows, and the socket frames exchanged with
 * StandIns.chat(). Frames are GBK text with fixed-width, right-aligned fields, built by pad and
 * frame and parsed by read. A second Socket plays the operator wherever a test must read what the
 * app sent. openList waits until the adapter exists, the logged-in phone is online and the static
 * islogin flag is set, since connecting finishes off the main thread.
 */
package com.example.wbn.customserver;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.wbn.Left_grzx;
import com.example.wbn.Left_grzx_custom_server;
import com.example.wbn.R;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	@Rule
	public final StandIns standIns = new StandIns();

	static final Charset GBK = Charset.forName("GBK");
	static final String ME = PHONE, BOSS = "13900000000", BOSS_NAME = "沃帮你客服";
	/**
	 * Kept so tearDown can destroy the list activity even when a test fails.
	 */
	private ActivityController<CustomServiceList> list;
	private Socket boss;

	@Before
	public void setUp() {
		login();
		// Static fields survive from one test to the next in the same JVM, so the login flag and
		// the shared person list are reset before each test.
		ReflectionHelpers.setStaticField(CustomServiceList.class, "islogin", false);
		CustomServiceStatic.setCustomServicePersonInfos(new ArrayList<CustomServicePersonInfo>());
	}

	@After
	public void tearDown() throws Exception {
		if (list != null)
			list.destroy();
		if (boss != null)
			boss.close();
		// Cleared for the same reason that the statics are reset in setUp.
		CustomServiceList.receiveMessage = null;
	}

	static String pad(String v, int w) {
		// Right-aligns v in w bytes of GBK, counting bytes rather than characters. For example,
		// BOSS_NAME's five characters take 10 bytes, so 10 spaces go in front. A value wider than
		// w makes the array size negative and throws.
		return new String(new char[w - v.getBytes(GBK).length]).replace('\0', ' ') + v;
	}

	static byte[] frame(int type, String from, String name, String to, String date, String text) {
		// Field widths: 4 for the type; 20 each for sender phone, sender name and receiver phone;
		// the date as given; 4 for the body's byte length; then the body itself. A type 17 frame
		// thus starts with two spaces and then 17.
		return (pad("" + type, 4) + pad(from, 20) + pad(name, 20) + pad(to, 20) + date + pad("" + text.getBytes(GBK).length, 4) + text)
				.getBytes(GBK);
	}

	/** The next frame the socket gets, past the server's login answer. */
	static String read(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		// With a 14-character date the header is 4 + 20 + 20 + 20 + 14 + 4 = 82 bytes, and the
		// body length sits in its last 4 bytes, starting at offset 78.
		byte[] head = new byte[82];
		in.readFully(head);
		byte[] body = new byte[Integer.parseInt(new String(head, 78, 4, GBK).trim())];
		in.readFully(body);
		String f = new String(head, GBK) + new String(body, GBK);
		// A frame whose padded type is 129 is skipped by reading on, recursively.
		return f.startsWith(" 129") ? read(s) : f;
	}

	static String row(ListView v, int i) {
		// Builds a fresh row view from the adapter and reduces it to text for comparison.
		View r = v.getAdapter().getView(i, null, v);
		TextView left = (TextView) r.findViewById(R.id.custom_service_item_left_content);
		TextView right = (TextView) r.findViewById(R.id.custom_service_item_right_content);
		TextView name = (TextView) r.findViewById(R.id.custom_service_item_name);
		// Conversation rows have a name view and read as the name, plus 新 when the unread hint
		// shows. Message rows read L or R for the visible side, with line breaks turned into
		// spaces.
		if (name != null)
			return name.getText() + (r.findViewById(R.id.custom_service_item_hint).getVisibility() == View.VISIBLE ? " 新" : "");
		return (r.findViewById(R.id.custom_service_item_left_layout).getVisibility() == View.VISIBLE ? "L " + left.getText() : "R " + right.getText()).replace('\n', ' ');
	}

	private CustomServiceList openList(Intent i) {
		list = Robolectric.buildActivity(CustomServiceList.class, i).setup();
		ListView v = (ListView) list.get().findViewById(R.id.custom_service_listView);
		StandIns.waitUntil(() -> v.getAdapter() != null && StandIns.chat().online(Conn.getLoginUser().getMen_Phone())
				&& (Boolean) ReflectionHelpers.getStaticField(CustomServiceList.class, "islogin"));
		return list.get();
	}

	@Test
	public void customerChatsWithOperator() throws Exception {
		// Seeds two saved conversations, the operator's second with one old message; the
		// operator's new message must move that row to the top with the unread marker.
		RuntimeEnvironment.getApplication().getSharedPreferences("chat_" + ME, Context.MODE_PRIVATE).edit().putString("chat_data",
				"[{nickName:'老客户',isManager:true,isHasNoReadMessage:false,phone:'13700000000',chatInfos:[]},"
						+ "{nickName:'" + BOSS_NAME + "',isManager:true,isHasNoReadMessage:false,phone:'" + BOSS + "',chatInfos:"
						+ "[{content:'旧消息',isManager:true,isMySelf:false,Mes_Date:'2024-01-01 09:00:00',Mes_FormName:'" + BOSS_NAME
						+ "',Mes_FormPhone:'" + BOSS + "',Mes_ToPhone:'" + ME + "',Mes_Info:'旧消息'}]}]").commit();
		StandIns.chat().send(BOSS, BOSS_NAME, ME, "有什么可以帮您");
		click(open(Left_grzx.class), "在线客服");
		Left_grzx_custom_server cs = open(Left_grzx_custom_server.class, next(Left_grzx_custom_server.class));
		cs.findViewById(R.id.client_manager).performClick();
		CustomServiceList l = openList(next(CustomServiceList.class));
		// Opening the list asks the web side for unread messages addressed to this member.
		assertTrue(StandIns.web().requests().contains("GET /Messaging/GetUnreadMessagingList?ToPhone=" + ME));
		ListView lv = (ListView) l.findViewById(R.id.custom_service_listView);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("客户经理:" + BOSS_NAME + " 新", row(lv, 0));
		assertEquals("客户经理:老客户", row(lv, 1));

		boss = new Socket("127.0.0.1", StandIns.chat().port());
		boss.setSoTimeout(30000);
		// A type 1 frame with an empty receiver and body logs the second socket in as the
		// operator.
		boss.getOutputStream().write(frame(1, BOSS, BOSS_NAME, "", "20240102090000", ""));
		StandIns.waitUntil(() -> StandIns.chat().online(BOSS));

		shadowOf(lv).performItemClick(0);
		CustomServiceListDetail d = open(CustomServiceListDetail.class, next(CustomServiceListDetail.class));
		assertEquals(BOSS_NAME, text(d, R.id.tv_title));
		// Opening a conversation marks the messages from that phone as read on the web side.
		StandIns.waitUntil(() -> StandIns.web().requests().contains("GET /Messaging/ChangeMessagingState?ToPhone=" + ME + "&FormPhone=" + BOSS));
		ListView dv = (ListView) d.findViewById(R.id.custom_service_detail_listView);
		assertEquals("L 2024-01-01 09:00:00 旧消息", row(dv, 0));
		// Row 0 is the saved message, and row 1 is the message sent before the list opened.
		assertTrue(row(dv, 1).endsWith(" 有什么可以帮您"));

		EditText edit = (EditText) d.findViewById(R.id.custom_service_detail_bottom_edit);
		edit.setText(" 你好 客服 ");
		d.findViewById(R.id.custom_service_detail_bottom_send).performClick();
		String got = read(boss);
		// The operator's socket gets a type 17 frame between the two phones, with the body trimmed
		// of its outer spaces.
		assertTrue(got, got.startsWith("  17") && got.contains(ME) && got.contains(BOSS) && got.endsWith("你好 客服"));
		assertEquals("", edit.getText().toString());
		assertTrue(row(dv, 2).startsWith("R ") && row(dv, 2).endsWith(" 你好 客服"));

		boss.getOutputStream().write(frame(17, BOSS, BOSS_NAME, ME, "20240102123456", "请稍等"));
		StandIns.waitUntil(() -> dv.getAdapter().getCount() == 4);
		// The compact 14-digit time from the frame is shown split with dashes and colons.
		assertEquals("L 2024-01-02 12:34:56 请稍等", row(dv, 3));
	}

	@Test
	public void operatorSeesTheConversationTheReplyGoesTo() throws Exception {
		Conn.getLoginUser().setMen_Phone(BOSS);
		StandIns.chat().send("13700000001", "客户甲", BOSS, "我要办卡");
		CustomServiceList l = openList(new Intent().putExtra("isBoss", true));
		shadowOf((ListView) l.findViewById(R.id.custom_service_listView)).performItemClick(0);
		CustomServiceListDetail d = open(CustomServiceListDetail.class, next(CustomServiceListDetail.class));
		ListView dv = (ListView) d.findViewById(R.id.custom_service_detail_listView);
		assertEquals("客户甲", text(d, R.id.tv_title));
		assertTrue(row(dv, 0).endsWith(" 我要办卡"));

		StandIns.chat().send("13700000002", "客户乙", BOSS, "在吗");
		// A message from a second customer switches the open detail page to that customer and
		// shows only that conversation's message.
		StandIns.waitUntil(() -> "客户乙".equals(text(d, R.id.tv_title)));
		assertEquals(1, dv.getAdapter().getCount());
		assertTrue(row(dv, 0).endsWith(" 在吗"));
		((EditText) d.findViewById(R.id.custom_service_detail_bottom_edit)).setText("您好");
		d.findViewById(R.id.custom_service_detail_bottom_send).performClick();
		StandIns.waitUntil(() -> StandIns.chat().frames().stream().anyMatch(f -> f.startsWith("  17") && f.endsWith("您好")));
		// The reply goes from the operator to the second customer, whose phone fills the receiver
		// field.
		assertTrue(StandIns.chat().frames().stream().anyMatch(f -> f.startsWith("  17" + pad(BOSS, 20)) && f.contains(pad("13700000002", 20)) && f.endsWith("您好")));
		assertEquals(2, dv.getAdapter().getCount());
		assertTrue(row(dv, 1).startsWith("R ") && row(dv, 1).endsWith(" 您好"));
	}

	@Test
	public void incomingMessageChangesTheListOnTheMainThread() throws Exception {
		CustomServiceList l = openList(new Intent().putExtra("bossPhone", BOSS).putExtra("nickName", BOSS_NAME));
		ListView lv = (ListView) l.findViewById(R.id.custom_service_listView);
		StandIns.chat().send("13700000001", "客户甲", ME, "在吗");
		long end = System.currentTimeMillis() + 30000;
		// Waits up to 30 seconds for the receiving thread to queue message 0 on the list's
		// handler.
		while (!l.mHandler.hasMessages(0) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// received, main thread not yet run: the ListView and its adapter must still agree
		assertEquals(lv.getCount(), lv.getAdapter().getCount());
		// Once the main thread runs, the new customer's conversation becomes row 0 of two and is
		// marked unread.
		StandIns.waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("客户经理:客户甲 新", row(lv, 0));
	}

	static boolean reading(Thread t) {
		// A thread counts as the reader while any frame of its stack is CustomServiceList's run
		// method.
		for (StackTraceElement e : t.getStackTrace())
			if (e.getClassName().equals(CustomServiceList.class.getName()) && e.getMethodName().equals("run"))
				return true;
		return false;
	}

	@Test
	public void readerEndsWhenTheServerCloses() {
		openList(new Intent());
		StandIns.chat().stop();
		// Stopping the server must end every thread still inside that run method.
		StandIns.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(ChatTest::reading));
	}

	@Test
	public void leavingClosesTheConnectionWhenTheLogoutFrameFails() {
		openList(new Intent());
		// the logout frame throws (on a device: network on the main thread; here: no member phone)
		Conn.getLoginUser().setMen_Phone(null);
		list.destroy();
		list = null;
		// Destroying the list must still drop the member from the server even though the logout
		// frame failed.
		StandIns.waitUntil(() -> !StandIns.chat().online(ME));
	}

	@Test
	public void entryPicksSideAndListChecks() throws Exception {
		Left_grzx grzx = open(Left_grzx.class);
		grzx.onbntzxkf(null);
		Intent i = next(Left_grzx_custom_server.class);
		// As a customer, the entry opens the chat page aimed at the seeded operator's phone and
		// name.
		assertFalse(i.getBooleanExtra("isBoss", true));
		assertEquals(BOSS, i.getStringExtra("bossPhone"));
		assertEquals(BOSS_NAME, i.getStringExtra("nickName"));
		Conn.getLoginUser().setMen_Phone(BOSS);
		grzx.onbntzxkf(null);
		assertTrue(next(Left_grzx_custom_server.class).getBooleanExtra("isBoss", false));
		// With an empty boss value seeded, the entry instead starts an activity for a chat URI;
		// that start comes later, so the test polls for it.
		StandIns.web().seed().put("boss", "");
		grzx.onbntzxkf(null);
		Intent[] qq = new Intent[1];
		StandIns.waitUntil(() -> (qq[0] = shadowOf(grzx).getNextStartedActivity()) != null);
		assertTrue(qq[0].getData().toString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin="));
		Conn.getLoginUser().setMen_Phone(ME);

		CustomServiceList l = openList(i);
		ListView lv = (ListView) l.findViewById(R.id.custom_service_listView);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("客户经理:" + BOSS_NAME, row(lv, 0));
		shadowOf(lv).performItemClick(0);
		CustomServiceListDetail d = open(CustomServiceListDetail.class, next(CustomServiceListDetail.class));
		((EditText) d.findViewById(R.id.custom_service_detail_bottom_edit)).setText("   ");
		// A blank message is not sent: only the later message yields a type 17 frame, and only one
		// row appears.
		d.findViewById(R.id.custom_service_detail_bottom_send).performClick();
		((EditText) d.findViewById(R.id.custom_service_detail_bottom_edit)).setText("在吗");
		d.findViewById(R.id.custom_service_detail_bottom_send).performClick();
		StandIns.waitUntil(() -> StandIns.chat().frames().stream().anyMatch(f -> f.startsWith("  17")));
		assertEquals(1, StandIns.chat().frames().stream().filter(f -> f.startsWith("  17")).count());
		assertTrue(StandIns.chat().frames().stream().anyMatch(f -> f.startsWith("  17") && f.endsWith("在吗")));
		assertEquals(1, ((ListView) d.findViewById(R.id.custom_service_detail_listView)).getAdapter().getCount());
	}
}
