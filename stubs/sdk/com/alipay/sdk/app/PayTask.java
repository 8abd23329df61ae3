// Stand-in for Alipay SDK's PayTask: billing; every payment answers unpaid (resultStatus 6001, user cancel).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		// Answers cancelled at once, unlike Alipay's PayTask, which shows its payment screen
		// first.
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
