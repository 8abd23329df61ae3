/*
 * Callback pair that a payment flow uses to report success or failure.
 */
package com.example.bll;

/**
 * 支付结果回调（支付宝、微信支付）
 */
public interface AlipayResult {
	void alipaySuccess();

	void alipayFailed();
}
