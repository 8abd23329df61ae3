/*
 * Checks that the partnering page loads Drawer/AppCooperation and that each of its bridge calls
 * opens a page loading the matching Drawer URL.
 */
package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.yyt.YYT_ApplyToJoin;

@RunWith(RobolectricTestRunner.class)
public class PartneringTest {
	@Rule
	public final StandIns standIns = new StandIns();

	@Test
	public void partnering() {
		Left_hzjm h = open(Left_hzjm.class);
		assertEquals(Conn.URL + "Drawer/AppCooperation", url(h));
		h.AppShowElectronicYellowPages();
		assertEquals(Conn.URL + "Drawer/AppShowElectronicYellowPages", url(open(Left_hzjm_hy.class, next(Left_hzjm_hy.class))));
		h.AppShowSellerJoin();
		assertEquals(Conn.URL + "Drawer/AppShowSellerJoin", url(open(Left_hzjm_sj.class, next(Left_hzjm_sj.class))));
		// The seller application page is reached from YYT_ApplyToJoin's image, not from a
		// Left_hzjm bridge call.
		open(YYT_ApplyToJoin.class).findViewById(R.id.apply_to_join_image).performClick();
		assertEquals(Conn.URL + "Drawer/AppSellerApply", url(open(Left_hzjm_sj1.class, next(Left_hzjm_sj1.class))));
	}
}
