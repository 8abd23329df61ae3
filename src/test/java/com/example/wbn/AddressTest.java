package com.example.wbn;

import static com.example.wbn.PersonalCentreTest.api;
import static com.example.wbn.PersonalCentreTest.click;
import static com.example.wbn.PersonalCentreTest.dialogClick;
import static com.example.wbn.PersonalCentreTest.dialogText;
import static com.example.wbn.PersonalCentreTest.login;
import static com.example.wbn.PersonalCentreTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.Left_List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	@Before
	public void setUp() {
		StandIns.start();
		PersonalCentreTest.reset();
		login();
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	static void add(String name) {
		api("SubEditMemberAdds?MemID=1&Name=" + name + "&Phone=13800000001&Add=和平区1号&AddID=0");
	}

	/** The address list as the centre opens it. */
	static Left_grzx_dzgl open() {
		Left_grzx c = Robolectric.buildActivity(Left_grzx.class).setup().get();
		c.findViewById(R.id.bntdzgl).performClick();
		Intent i = next();
		assertEquals(0, i.getIntExtra("Post_id", -1));
		return Robolectric.buildActivity(Left_grzx_dzgl.class, i).setup().get();
	}

	static View row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		return lv.getAdapter().getView(i, null, lv);
	}

	static String name(Activity a, int i) {
		return ((TextView) row(a, i).findViewById(R.id.textname)).getText().toString();
	}

	static int count(Activity a) {
		return ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	static void toast(String text) {
		StandIns.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listMarksTheDefaultAndSetsAnotherAfterConfirming() {
		add("张三");
		add("李四");
		Left_grzx_dzgl a = open();
		assertEquals(2, count(a));
		assertEquals("张三  13800000001    (默认地址)", name(a, 0));
		assertEquals(a.getResources().getColor(R.color.gray), ((ColorDrawable) row(a, 0).getBackground()).getColor());
		assertEquals("李四  13800000001    (点击设成默认)", name(a, 1));
		assertEquals(a.getResources().getColor(R.color.white), ((ColorDrawable) row(a, 1).getBackground()).getColor());

		shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(1);
		assertEquals("确认要设置默认地址吗？", dialogText());
		dialogClick(R.id.dialog_right_btn);
		toast("设置成功！");
		assertTrue(name(a, 1).endsWith("(默认地址)"));
		assertTrue(name(a, 0).endsWith("(点击设成默认)"));
		int id = Left_List.getListLeft_grzx_dzgl_Model().get(1).getMemA_ID();
		assertTrue(StandIns.web().requests().toString().contains("SubSetMemberAddsTop?MemID=1&AddID=" + id));
	}

	@Test
	public void deleteAsksFirstAndRemovesEvenTheLastRow() {
		add("张三");
		Left_grzx_dzgl a = open();
		int before = StandIns.web().requests().size();
		row(a, 0).findViewById(R.id.btn_delete).performClick();
		assertEquals("确认要删除此地址吗？", dialogText());
		dialogClick(R.id.dialog_left_btn);
		assertEquals(before, StandIns.web().requests().size());

		row(a, 0).findViewById(R.id.btn_delete).performClick();
		dialogClick(R.id.dialog_right_btn);
		toast("删除成功！");
		assertTrue(StandIns.web().requests().get(before).contains("SubDelMemberAdds?MemID=1&AddID="));
		assertEquals(0, count(a));
		assertTrue(Left_List.getListLeft_grzx_dzgl_Model().isEmpty());
	}

	@Test
	public void addAndEditNeedEveryFieldAndSave() {
		Left_grzx_dzgl a = open();
		click(a, "新增地址");
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		Left_grzx_dzgl_add add = Robolectric.buildActivity(Left_grzx_dzgl_add.class, f.intent).setup().get();
		((EditText) add.findViewById(R.id.editname)).setText("李四");
		((EditText) add.findViewById(R.id.editshdz)).setText("沈河区 2号");
		int before = StandIns.web().requests().size();
		click(add, "保存");
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertEquals(before, StandIns.web().requests().size());

		((EditText) add.findViewById(R.id.editlxdh)).setText("13800000002");
		click(add, "保存");
		StandIns.waitUntil(add::isFinishing);
		int id = Left_List.getListLeft_grzx_dzgl_Model().get(0).getMemA_ID();
		assertEquals(id, shadowOf(add).getResultIntent().getIntExtra("fhid", -1));
		assertEquals("沈河区 2号", Left_List.getListLeft_grzx_dzgl_Model().get(0).getMemA_Add());

		a = Robolectric.buildActivity(Left_grzx_dzgl.class, a.getIntent()).setup().get();
		row(a, 0).findViewById(R.id.btn_edit).performClick();
		f = shadowOf(a).getNextStartedActivityForResult();
		add = Robolectric.buildActivity(Left_grzx_dzgl_add.class, f.intent).setup().get();
		assertEquals("李四", ((EditText) add.findViewById(R.id.editname)).getText().toString());
		((EditText) add.findViewById(R.id.editname)).setText("王五");
		click(add, "保存");
		StandIns.waitUntil(add::isFinishing);
		assertTrue(StandIns.web().requests().toString().contains("Name=王五&Phone=13800000002&Add=沈河区 2号&AddID=" + id));
		assertEquals(1, Left_List.getListLeft_grzx_dzgl_Model().size());
		assertEquals("王五", Left_List.getListLeft_grzx_dzgl_Model().get(0).getMemA_Name());
	}

	@Test
	public void pickModeReturnsTheChosenOrNewAddress() {
		add("张三");
		open();
		Intent pick = new Intent().putExtra("Post_id", 1);
		Left_grzx_dzgl a = Robolectric.buildActivity(Left_grzx_dzgl.class, pick).setup().get();
		shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(0);
		assertTrue(a.isFinishing());
		assertEquals(Left_List.getListLeft_grzx_dzgl_Model().get(0).getMemA_ID(), shadowOf(a).getResultIntent().getIntExtra("fhid", -1));

		a = Robolectric.buildActivity(Left_grzx_dzgl.class, pick).setup().get();
		click(a, "新增地址");
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, new Intent().putExtra("fhid", 42));
		assertTrue(a.isFinishing());
		assertEquals(42, shadowOf(a).getResultIntent().getIntExtra("fhid", -1));
	}
}
