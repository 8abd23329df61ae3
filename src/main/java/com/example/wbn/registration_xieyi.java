/*
 * Passes WebViewActivity's constructor two fixed strings: the agreement label and
 * Mall/RegistrationAgreement.
 */
package com.example.wbn;

import com.example.bll.WebViewActivity;

// 沃帮你注册协议
public class registration_xieyi extends WebViewActivity {
	public registration_xieyi() {
		super("沃帮你注册协议", "Mall/RegistrationAgreement");
	}
}
