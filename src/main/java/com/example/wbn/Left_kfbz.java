/*
 * Shows the customer help page by giving WebViewActivity its title and the path
 * Drawer/AppCustomerHelp.
 */
package com.example.wbn;

import com.example.bll.WebViewActivity;

// 客服帮助
public class Left_kfbz extends WebViewActivity {
	public Left_kfbz() {
		super("客服帮助", "Drawer/AppCustomerHelp");
	}
}
