// Stand-in for UnionPay's UPPayAssistEx: billing; starts the stand-in PayActivity for a result.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static void startPayByJAR(final Activity activity, Class<?> payActivity, String spId, String sysProvider, String orderInfo, String mode) {
		final Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.startActivityForResult(intent, 10);
			}
		});
	}
}
