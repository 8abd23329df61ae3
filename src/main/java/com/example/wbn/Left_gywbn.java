/*
 * Shows the about page by giving WebViewActivity its title and the path Drawer/AppAbout.
 */
package com.example.wbn;

import com.example.bll.WebViewActivity;

// 关于沃帮你
public class Left_gywbn extends WebViewActivity {
	public Left_gywbn() {
		super("关于沃帮你", "Drawer/AppAbout");
	}
}
