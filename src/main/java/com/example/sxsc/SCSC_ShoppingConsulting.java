/*
 * Fixed consulting page whose constructor supplies the title and the relative path.
 */
package com.example.sxsc;

import com.example.bll.WebViewActivity;

// 购物咨询
public class SCSC_ShoppingConsulting extends WebViewActivity {
	public SCSC_ShoppingConsulting() {
		super("购物咨询", "Mall/ShoppingConsulting");
	}
}
