/*
 * Fixed web page whose constructor supplies the title and the relative path.
 */
package com.example.fjcs;

import com.example.bll.WebViewActivity;

// 商家入驻规则
public class FJCS_StoreRule extends WebViewActivity {
	public FJCS_StoreRule() {
		super("商家入驻规则", "Mall/StoreRule");
	}
}
