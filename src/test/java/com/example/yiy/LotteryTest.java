/*
 * Drives the shake tab and the lottery wheel under Robolectric against the seeded server behind
 * StandIns.web(). The shake test reaches the lottery through main's pager. The wheel tests build
 * FragmentYIY in wheel(), which keeps its controller and activity in c and a for draw() and
 * drawOnServer(). The server counts draws per day, so the order of draws in each test decides
 * which dialogs it expects.
 */
package com.example.yiy;

import static com.example.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.StandIns;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.YIY_Static_List;
import com.example.model.YIY_LuckyRecordTopTen;
import com.example.wbn.Left_grzx_zjxx;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.main;
import com.example.yyt.Yytbanli;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The shake tab (page 2 of main) and the lottery wheel. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
	@Rule
	public final StandIns standIns = new StandIns();

	FragmentYIY a;
	ActivityController<FragmentYIY> c;

	@Test
	public void shakeTabScrollsLuckyRecordsAndOpensTheLotteryWhenLoggedIn() {
		main m = open(main.class);
		// Waits until index 2 of Conn.getListjw() reads "1", so page 2 has its lucky records
		// before the marquee is read.
		StandIns.waitUntil(() -> "1".equals(Conn.getListjw().get(2)));
		((ViewPager) m.findViewById(R.id.pager)).setCurrentItem(2);
		View page = page(m, FragmentYYY.class).getView();
		TextView marquee = (TextView) page.findViewById(R.id.textViewmarquee);
		assertEquals("01-02 10:15  用户：186****1234抽中30M流量", marquee.getText().toString());
		// Three seconds on the main looper move the marquee on to the next record.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("01-01 09:40  用户：130****5678抽中10M流量", marquee.getText().toString());
		// While logged out the button leads to Login; after login() the same button opens the
		// lottery screen.
		page.findViewById(R.id.bntHuoQu).performClick();
		next(Login.class);
		login();
		page.findViewById(R.id.bntHuoQu).performClick();
		next(FragmentYIY.class);
	}

	void wheel(double win) throws Exception {
		login();
		// wheel(1) is used for a winning draw and wheel(0) for a losing one. The value is seeded
		// before the screen is built, so its first draw already sees it.
		StandIns.web().seed().getJSONObject("lottery").put("win", win);
		// Robolectric plays no sound: every raw clip is an empty one
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		c = Robolectric.buildActivity(FragmentYIY.class).setup();
		a = c.get();
	}

	/** Draws; returns the result dialog once the wheel stops (at once when no draw is made). */
	Dialog draw() {
		// Counting the dialogs first lets the wait below see only the dialog this click opens, not
		// an earlier result dialog still on record.
		int n = ShadowDialog.getShownDialogs().size();
		a.findViewById(R.id.share_lottery_imageview).performClick();
		StandIns.waitUntil(() -> ShadowDialog.getShownDialogs().size() > n);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aWinTurnsTheWheelToThePrizeAndTopsTheRecords() throws Exception {
		wheel(1);
		Dialog d = draw();
		String prize = text(d, R.id.dialog_content).replace("恭喜您获得", "").replace("流量", "");
		int sector = prize.equals("10M") ? 9 : prize.equals("30M") ? 6 : 4;
		// Brings the gap between the stop angle and the prize sector's start, (sector - 1) * 36
		// degrees, into -180..180. For example, 30M gives sector 6 and a target of 180. An Angel
		// of 190 gives ((10 % 360) + 540) % 360 - 180 = 10, within the 14-degree tolerance, and an
		// Angel of 170 gives -10.
		float off = ((a.circleview.Angel - (sector - 1) * 36) % 360 + 540) % 360 - 180;
		assertTrue("stopped at " + a.circleview.Angel, Math.abs(off) <= 14);
		assertEquals("还有2次", text(d, R.id.dialog_left_btn));
		YIY_LuckyRecordTopTen top = YIY_Static_List.getListYIY_LuckyRecordTopTen().get(0);
		assertEquals("1分钟前 138****0000 " + prize + "流量", top.getDate() + " " + top.getPhone() + " " + top.getAwardName());
		d.findViewById(R.id.dialog_right_btn).performClick();
		next(Left_grzx_zjxx.class);
	}

	/**
	 * Spends draws through the same request the wheel sends, with a as the callback and without
	 * turning the wheel, so the next draw() meets the daily limit.
	 */
	void drawOnServer(int times) {
		for (int i = 0; i < times; i++)
			BllHttpGet.send("GetMemberLotteryDraw?MemID=1", a);
	}

	@Test
	public void lossNoDrawsLeftAndTokenError() throws Exception {
		wheel(0);
		Dialog d = draw();
		assertEquals("很遗憾，您没有中奖", text(d, R.id.dialog_content));
		assertEquals("还有2次", text(d, R.id.dialog_left_btn));
		assertEquals(View.GONE, d.findViewById(R.id.dialog_right_btn).getVisibility());
		d.findViewById(R.id.dialog_left_btn).performClick();
		// no draws left: a VIP upgrade is offered
		drawOnServer(2);
		// One wheel draw plus two server draws makes three, so this draw gets the used-up dialog
		// instead of a turn of the wheel.
		d = draw();
		assertEquals("今天的抽奖次数已用完", text(d, R.id.dialog_content));
		assertEquals("明天再来", text(d, R.id.dialog_left_btn));
		d.findViewById(R.id.dialog_right_btn).performClick();
		assertEquals("0", next(Yytbanli.class).getStringExtra("StrKT_Vip"));
		// more than 3 draws a day (VIP): the plain loss dialog
		account().put("Vip", true);
		drawOnServer(2);
		d = draw();
		assertEquals("明天再来", text(d, R.id.dialog_left_btn));
		assertEquals(View.GONE, d.findViewById(R.id.dialog_right_btn).getVisibility());
		d.findViewById(R.id.dialog_left_btn).performClick();
		// With a token the server rejects, the next draw logs the user out and opens Login.
		Conn.getLoginUser().setMem_token("bad");
		a.findViewById(R.id.share_lottery_imageview).performClick();
		StandIns.waitUntil(() -> !Conn.isLogin());
		next(Login.class);
	}

	/** Live wheel threads, one per lottery screen made. */
	static long wheels() {
		return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.toString(s).contains("Circleview.run")).count();
	}

	@Test
	public void theWheelThreadEndsWithItsScreen() throws Exception {
		wheel(0);
		// Compares against n - 1 rather than zero, because wheel threads of screens built earlier
		// in the run may still be alive.
		long n = wheels();
		c.pause().stop().destroy();
		StandIns.waitUntil(() -> wheels() == n - 1);
	}
}
