/*
 * Shows the electronic yellow-pages join page by giving WebViewActivity its title and the path
 * Drawer/AppShowElectronicYellowPages.
 */
package com.example.wbn;

import com.example.bll.WebViewActivity;

// 电子黄页加盟
public class Left_hzjm_hy extends WebViewActivity {
	public Left_hzjm_hy() {
		super("电子黄页加盟", "Drawer/AppShowElectronicYellowPages");
	}
}
