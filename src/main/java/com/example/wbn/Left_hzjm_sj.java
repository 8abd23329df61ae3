/*
 * Shows the seller join page by giving WebViewActivity its title and the path
 * Drawer/AppShowSellerJoin.
 */
package com.example.wbn;

import com.example.bll.WebViewActivity;

// 商家加盟
public class Left_hzjm_sj extends WebViewActivity {
	public Left_hzjm_sj() {
		super("商家加盟", "Drawer/AppShowSellerJoin");
	}
}
