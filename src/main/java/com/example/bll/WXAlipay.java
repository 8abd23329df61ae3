/*
 * Sends a WeChat PayReq through the given IWXAPI. The request carries the app id, the order number
 * as transaction, and the subject, order number and price in extData.
 */
package com.example.bll;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信支付，结果由 wxapi.WXPayEntryActivity 回调
 */
public class WXAlipay {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	public WXAlipay(Activity activity, IWXAPI api) {
		this.api = api;
	}

	public void pay(String subject, String orderID, String price) {
		// The app is registered again on every pay call, before the request is sent.
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.transaction = orderID;
		req.extData = "subject=" + subject + "&orderID=" + orderID + "&price=" + price;
		api.sendReq(req);
	}
}
