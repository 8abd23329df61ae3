/*
 * Checks the member address list and its add-and-edit screen against addresses held by
 * StandIns.web() for member 1. setUp empties the static list in Left_List and logs in. list()
 * opens the list from the personal centre, which is what loads that static list. row builds a row
 * straight from the adapter. Tests compare rows, the static list and the recorded requests, and
 * read result intents with fhid to see which address a screen hands back.
 */
package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.bll.Left_List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	@Rule
	public final StandIns standIns = new StandIns();

	@Before
	public void setUp() {
		// Left_List keeps addresses in a static list that outlives a test, so it is emptied before
		// each one.
		Left_List.getListLeft_grzx_dzgl_Model().clear();
		login();
	}

	/** The address list as the centre opens it. */
	static Left_grzx_dzgl list() {
		open(Left_grzx.class).findViewById(R.id.bntdzgl).performClick();
		Intent i = next(Left_grzx_dzgl.class);
		// Post_id 0 is the managing mode; the pick test opens it with 1, where a row click returns
		// the address instead.
		assertEquals(0, i.getIntExtra("Post_id", -1));
		return open(Left_grzx_dzgl.class, i);
	}

	static View row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// A null convertView makes a fresh view on every call, so a row read after a change shows
		// the adapter's current data.
		return lv.getAdapter().getView(i, null, lv);
	}

	static String name(Activity a, int i) {
		return text(row(a, i), R.id.textname);
	}

	static int count(Activity a) {
		return ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	@Test
	public void listMarksTheDefaultAndSetsAnotherAfterConfirming() throws Exception {
		address("张三");
		address("李四");
		Left_grzx_dzgl a = list();
		assertEquals(2, count(a));
		// The first address created is the default: labelled and grey, while the second is white
		// and invites a click.
		assertEquals("张三  13800000001    (默认地址)", name(a, 0));
		assertEquals(a.getResources().getColor(R.color.gray), ((ColorDrawable) row(a, 0).getBackground()).getColor());
		assertEquals("李四  13800000001    (点击设成默认)", name(a, 1));
		assertEquals(a.getResources().getColor(R.color.white), ((ColorDrawable) row(a, 1).getBackground()).getColor());

		// Clicking the non-default row asks first; only the right button sends SubSetMemberAddsTop
		// and swaps the labels.
		shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(1);
		assertEquals("确认要设置默认地址吗？", press(R.id.dialog_right_btn));
		waitToast("设置成功！");
		assertTrue(name(a, 1).endsWith("(默认地址)"));
		assertTrue(name(a, 0).endsWith("(点击设成默认)"));
		// Index 1 of the static list is still the clicked address, and its id must be the one the
		// request carried.
		int id = Left_List.getListLeft_grzx_dzgl_Model().get(1).getMemA_ID();
		assertTrue(StandIns.web().requests().toString().contains("SubSetMemberAddsTop?MemID=1&AddID=" + id));
	}

	@Test
	public void deleteAsksFirstAndRemovesEvenTheLastRow() throws Exception {
		address("张三");
		Left_grzx_dzgl a = list();
		// Requests are counted from here so that creating the address does not enter the tally.
		int before = StandIns.web().requests().size();
		row(a, 0).findViewById(R.id.btn_delete).performClick();
		// The left button cancels, so no request is sent and the row stays.
		assertEquals("确认要删除此地址吗？", press(R.id.dialog_left_btn));
		assertEquals(before, StandIns.web().requests().size());

		row(a, 0).findViewById(R.id.btn_delete).performClick();
		press(R.id.dialog_right_btn);
		waitToast("删除成功！");
		assertEquals(before + 1, StandIns.web().requests().size());
		assertTrue(StandIns.web().requests().get(before).contains("SubDelMemberAdds?MemID=1&AddID="));
		// Deleting the only row empties both the adapter and the static list.
		assertEquals(0, count(a));
		assertTrue(Left_List.getListLeft_grzx_dzgl_Model().isEmpty());
	}

	@Test
	public void addAndEditNeedEveryFieldAndSave() {
		Left_grzx_dzgl a = list();
		click(a, "新增地址");
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		Left_grzx_dzgl_add add = open(Left_grzx_dzgl_add.class, f.intent);
		((EditText) add.findViewById(R.id.editname)).setText("李四");
		((EditText) add.findViewById(R.id.editshdz)).setText("沈河区 2号");
		int before = StandIns.web().requests().size();
		click(add, "保存");
		// With the phone missing, saving is refused locally and no request is sent.
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertEquals(before, StandIns.web().requests().size());

		((EditText) add.findViewById(R.id.editlxdh)).setText("13800000002");
		click(add, "保存");
		StandIns.waitUntil(add::isFinishing);
		// A save sends two requests, and the new address's id is returned to the list as fhid.
		assertEquals(before + 2, StandIns.web().requests().size());
		int id = Left_List.getListLeft_grzx_dzgl_Model().get(0).getMemA_ID();
		assertEquals(id, shadowOf(add).getResultIntent().getIntExtra("fhid", -1));
		assertEquals("沈河区 2号", Left_List.getListLeft_grzx_dzgl_Model().get(0).getMemA_Add());

		// Reopening with the list's own intent shows the saved address; its edit button opens the
		// add screen filled from that row.
		a = open(Left_grzx_dzgl.class, a.getIntent());
		row(a, 0).findViewById(R.id.btn_edit).performClick();
		f = shadowOf(a).getNextStartedActivityForResult();
		add = open(Left_grzx_dzgl_add.class, f.intent);
		assertEquals("李四", text(add, R.id.editname));
		((EditText) add.findViewById(R.id.editname)).setText("王五");
		click(add, "保存");
		StandIns.waitUntil(add::isFinishing);
		// The edit request carries the unchanged phone and address plus the id, and the entry is
		// replaced, so the list still holds one.
		assertTrue(StandIns.web().requests().toString().contains("Name=王五&Phone=13800000002&Add=沈河区 2号&AddID=" + id));
		assertEquals(1, Left_List.getListLeft_grzx_dzgl_Model().size());
		assertEquals("王五", Left_List.getListLeft_grzx_dzgl_Model().get(0).getMemA_Name());
	}

	@Test
	public void addressWithHashOrAmpersandIsSavedWhole() {
		// # and & would end or split a query value if sent raw; each address must come back whole
		// in the reloaded list.
		for (String add : new String[] { "于洪区黄海路4号5#楼", "中街路A&B大厦12层" }) {
			Left_grzx_dzgl a = list();
			click(a, "新增地址");
			Left_grzx_dzgl_add f = open(Left_grzx_dzgl_add.class, shadowOf(a).getNextStartedActivityForResult().intent);
			((EditText) f.findViewById(R.id.editname)).setText("李四");
			((EditText) f.findViewById(R.id.editlxdh)).setText("13800000002");
			((EditText) f.findViewById(R.id.editshdz)).setText(add);
			click(f, "保存");
			StandIns.waitUntil(f::isFinishing);
			assertTrue(Conn.getLoginUser().getMem_ID() > 0);
			assertTrue(Left_List.getListLeft_grzx_dzgl_Model().stream().anyMatch(m -> add.equals(m.getMemA_Add())));
		}
	}

	@Test
	public void pickModeReturnsTheChosenOrNewAddress() throws Exception {
		address("张三");
		list(); // the pick screens' starters load the list it shows
		// Post_id 1 opens the list for choosing: a row click finishes with that address's id as
		// fhid.
		Intent pick = new Intent().putExtra("Post_id", 1);
		Left_grzx_dzgl a = open(Left_grzx_dzgl.class, pick);
		shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(0);
		assertTrue(a.isFinishing());
		assertEquals(Left_List.getListLeft_grzx_dzgl_Model().get(0).getMemA_ID(), shadowOf(a).getResultIntent().getIntExtra("fhid", -1));

		a = open(Left_grzx_dzgl.class, pick);
		click(a, "新增地址");
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		// A result from the add screen is passed straight on: the list finishes with the id it
		// received, here 42.
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, new Intent().putExtra("fhid", 42));
		assertTrue(a.isFinishing());
		assertEquals(42, shadowOf(a).getResultIntent().getIntExtra("fhid", -1));
	}
}
