/*
 * Keeps a process-wide static list of live activities. Each subclass adds itself in onCreate and
 * removes itself in onDestroy, and clearSameActivity finishes other open instances of the same
 * screen.
 */
package com.example.bll;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	/** 存活的Activity */
	private static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		super.onDestroy();
	}

	public static void addActivity(Activity activity) {
		// The contains check keeps an activity in the list at most once, even when it is also
		// added by hand.
		if (!activityList.contains(activity))
			activityList.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭同类的其他Activity */
	public static void clearSameActivity(Activity activity) {
		// The loop runs over a copy, so removing entries from activityList can't break the
		// iteration. The exact-class test skips subclasses and the calling activity itself.
		for (Activity a : new ArrayList<Activity>(activityList)) {
			if (a != activity && a.getClass() == activity.getClass()) {
				activityList.remove(a);
				a.finish();
			}
		}
	}
}
