/*
 * Shows the wallet explanation page by giving WebViewActivity its title and the path
 * Drawer/AppShowWalletExplain.
 */
package com.example.wbn;

import com.example.bll.WebViewActivity;

// 钱包说明
public class Left_grzx_hfqb_info extends WebViewActivity {
	public Left_grzx_hfqb_info() {
		super("钱包说明", "Drawer/AppShowWalletExplain");
	}
}
