/*
 * Shows the cooperation page. On API 17 and up it also exposes itself to the page's JavaScript as
 * "wbn", so the page can open the yellow-pages join screen or the seller join screen.
 */
package com.example.wbn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.example.bll.WebViewActivity;

// 合作加盟
public class Left_hzjm extends WebViewActivity {
	public Left_hzjm() {
		super("合作加盟", "Drawer/AppCooperation");
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lookup comes after super.onCreate so that webView1 is already in the view tree.
		// Below API 17 no interface is added, so the two methods below are never reached from the
		// page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			((WebView) findViewById(R.id.webView1)).addJavascriptInterface(this, "wbn");
		}
	}

	// 电子黄页加盟
	@JavascriptInterface
	public void AppShowElectronicYellowPages() {
		startActivity(new Intent(this, Left_hzjm_hy.class));
	}

	// 商家加盟
	@JavascriptInterface
	public void AppShowSellerJoin() {
		startActivity(new Intent(this, Left_hzjm_sj.class));
	}
}
