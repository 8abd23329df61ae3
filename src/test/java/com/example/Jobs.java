// Test helper: login, seed data, screens, texts, dialogs and gestures the tests share.
package com.example;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.wbn.R;

public class Jobs {
	/** The seed member's phone. */
	public static final String PHONE = "13800000000";

	/** Sets the device's GPS fix that the Baidu stand-in reads. */
	public static void fix(double lat, double lng) {
		// Stamped with the current time so it reads as a fresh fix, then passed to the shadow
		// LocationManager of the test application.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Logs in the seed member PHONE, as Login leaves it. */
	public static void login() {
		// Builds the login in memory from the id and token the running web server holds for PHONE,
		// so StandIns must already have started. No request is sent.
		LoginUser u = new LoginUser();
		u.setMem_ID(StandIns.web().memberId(PHONE));
		u.setMen_Phone(PHONE);
		u.setMem_token(StandIns.web().token(PHONE));
		u.setMem_NickName("测试用户");
		Conn.setLoginUser(u);
	}

	/** The seed account of PHONE (balances, VIP state). */
	public static JSONObject account() throws JSONException {
		// Reads the first entry of the seed's accounts array.
		return StandIns.web().seed().getJSONArray("accounts").getJSONObject(0);
	}

	/** The app's "test" preferences: the login and the cart. */
	public static SharedPreferences prefs() {
		// Uses the same preferences name and mode the app uses, so a test can seed or inspect the
		// login and the cart around the screens it runs.
		return RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
	}

	/** A member-scoped call made directly, to set up server state. */
	public static String api(String path) {
		// Sends the call through BllHttpGet with the application context and returns the raw
		// reply.
		return BllHttpGet.send(path, RuntimeEnvironment.getApplication());
	}

	/** Adds an address for the logged-in member; returns its id. */
	public static int address(String name) throws JSONException {
		// Needs a login, because MemID comes from Conn. The name goes into the query as given, and
		// the reply must be JSON with an int Rid, or a JSONException is thrown.
		return new JSONObject(api("SubEditMemberAdds?MemID=" + Conn.getLoginUser().getMem_ID() + "&Name=" + name
				+ "&Phone=13800000001&Add=和平区1号&AddID=0")).getInt("Rid");
	}

	public static String url(Activity a) {
		// Reads the last URL loaded into the activity's webView1, taken from its Robolectric
		// shadow.
		return url(a.findViewById(R.id.webView1));
	}

	public static String url(View webView) {
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		// id must name a TextView under root: a missing id throws NullPointerException, and any
		// other view type throws ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the dialog shown last, null when none is showing. */
	public static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog also yields null, so only a dialog that is still showing can match a
		// text.
		return d == null || !d.isShowing() ? null : text(d, R.id.dialog_content);
	}

	/** Waits for a dialog showing text. */
	public static void waitDialog(String text) {
		// text.equals(null) is false, so the wait continues while no dialog is showing, up to the
		// waitUntil limit.
		StandIns.waitUntil(() -> text.equals(dialog()));
	}

	/** Clicks a button of the dialog shown last; returns the dialog's text. */
	public static String press(int id) {
		// The text is read before the click because the click may dismiss the dialog. The looper
		// then idles so that work posted by the click runs before returning. A dialog must already
		// have been shown, or getLatestDialog returns null.
		String text = dialog();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text;
	}

	public static void waitToast(String text) {
		// Matches only the latest toast's text, so a matching toast shown earlier in the test
		// satisfies this at once unless another toast followed it.
		StandIns.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks the view under a showing text. */
	public static void click(Activity a, String text) {
		// Throws NullPointerException when no TextView shows exactly that text.
		withText(a.getWindow().getDecorView(), text).performClick();
	}

	private static View withText(View root, String text) {
		// Searches depth-first, checking the root before its children, and the first match in
		// child order wins; the text must equal the whole string.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	/** Waits until the latest activity started is c, and takes it: one started for a result may still be listed below. */
	public static Intent next(Class<?> c) {
		// A one-element array holds the peeked intent, because the lambda can capture only
		// effectively final variables.
		Intent[] i = new Intent[1];
		// Peeking leaves the queue unchanged, so polling consumes nothing. Once c is on top,
		// getNextStartedActivity takes it, with no looper run in between.
		StandIns.waitUntil(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
				&& c.getName().equals(i[0].getComponent().getClassName()));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts c with no extras. */
	public static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent());
	}

	/** Starts c with the extras of i, as the starter's intent would. */
	public static <T extends Activity> T open(Class<T> c, Intent i) {
		// Copies i so the caller's intent stays untouched, points the copy at c, and lets setup
		// create, start and resume the activity and make it visible.
		return Robolectric.buildActivity(c, new Intent(i).setClassName(RuntimeEnvironment.getApplication(), c.getName())).setup().get();
	}

	/** The page c of a, once its view is made. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T page(FragmentActivity a, Class<T> c) {
		// The unchecked cast below holds because find only returns instances of c.
		StandIns.waitUntil(() -> find(a, c) != null && find(a, c).getView() != null);
		return (T) find(a, c);
	}

	private static Fragment find(FragmentActivity a, Class<?> c) {
		// Returns the first fragment that is an instance of c, subclasses included, or null when
		// none matches. Null entries fail isInstance, so they are skipped.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return f;
		return null;
	}

	/** Drags the pull-to-refresh view down and lets go, as a finger does. */
	public static void pull(View p) {
		// Simulates a finger at x 10: down at y 10, a small move to 60, a jump to 900, then up at
		// 900. That is an 890 px drag, with every event at time 0 and no metastate.
		int[] ys = { 10, 60, 900, 900 };
		int[] as = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, as[i], 10, ys[i], 0));
	}
}
