// Stand-in for Umeng update SDK's UmengUpdateAgent: an update server that always answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		// Always answers No without asking Umeng's update server.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onUpdateReturned(UpdateStatus.No, new UpdateResponse());
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
