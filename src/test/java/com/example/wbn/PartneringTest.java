package com.example.wbn;

import static com.example.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.StandIns;
import com.example.bll.Conn;
import com.example.yyt.YYT_ApplyToJoin;

@RunWith(RobolectricTestRunner.class)
public class PartneringTest {
	@Before
	public void setUp() {
		StandIns.start();
	}

	@After
	public void tearDown() {
		StandIns.stop();
	}

	@Test
	public void partnering() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		m.findViewById(R.id.btn_left).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hezuojiameng).performClick();
		Left_hzjm h = open(Left_hzjm.class, next(m, Left_hzjm.class));
		assertEquals(Conn.URL + "Drawer/AppCooperation", url(h));
		h.AppShowElectronicYellowPages();
		assertEquals(Conn.URL + "Drawer/AppShowElectronicYellowPages", url(open(Left_hzjm_hy.class, next(h, Left_hzjm_hy.class))));
		h.AppShowSellerJoin();
		assertEquals(Conn.URL + "Drawer/AppShowSellerJoin", url(open(Left_hzjm_sj.class, next(h, Left_hzjm_sj.class))));
		YYT_ApplyToJoin y = Robolectric.buildActivity(YYT_ApplyToJoin.class).setup().get();
		y.findViewById(R.id.apply_to_join_image).performClick();
		assertEquals(Conn.URL + "Drawer/AppSellerApply", url(open(Left_hzjm_sj1.class, next(y, Left_hzjm_sj1.class))));
	}
}
