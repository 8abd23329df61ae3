/*
 * Shows the seller application page by giving WebViewActivity its title and the path
 * Drawer/AppSellerApply.
 */
package com.example.wbn;

import com.example.bll.WebViewActivity;

// 商家申请加入
public class Left_hzjm_sj1 extends WebViewActivity {
	public Left_hzjm_sj1() {
		super("商家申请加入", "Drawer/AppSellerApply");
	}
}
