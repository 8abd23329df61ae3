/*
 * Starts an Alipay payment and reports the outcome to an AlipayResult on the main thread. pay
 * builds a quoted key=value order string and runs the blocking PayTask on a new thread. The raw
 * result string travels in a Message to handler, which reads its resultStatus and calls
 * alipaySuccess or alipayFailed.
 */
package com.example.bll;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class Alipay {
	private Activity activity;
	private AlipayResult alipayResult;

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// When no callback has been set, the result is dropped.
			if (alipayResult == null)
				return;
			// resultStatus 9000 为支付成功，其余均未支付
			if ("9000".equals(getResultStatus((String) msg.obj))) {
				alipayResult.alipaySuccess();
			} else {
				alipayResult.alipayFailed();
			}
		}
	};

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	public void setAlipayResult(AlipayResult alipayResult) {
		this.alipayResult = alipayResult;
	}

	public void pay(String orderID, String subject, String body, String price) {
		final String orderInfo = "out_trade_no=\"" + orderID + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"";
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.obj = new PayTask(activity).pay(orderInfo);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Returns the text between "resultStatus={" and the next "}", so "resultStatus={123};memo={}"
	 * gives "123". A null result, a missing key or a missing brace gives "", which the handler
	 * treats as failure.
	 */
	private static String getResultStatus(String result) {
		String key = "resultStatus={";
		int start = result == null ? -1 : result.indexOf(key);
		if (start < 0)
			return "";
		start += key.length();
		int end = result.indexOf("}", start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
