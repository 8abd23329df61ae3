/*
 * The fields are set before super.onCreate, so the parent loads the map page and skips the intent
 * extras. A missing "id" gives ID=0.
 */
package com.example.fjcs;

import android.os.Bundle;

import com.example.bll.WebViewActivity;

// 商店位置地图
public class FJCS_StoreMap extends WebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "商店位置";
		url = "Mall/StoreMap?ID=" + getIntent().getIntExtra("id", 0);
		super.onCreate(savedInstanceState);
	}
}
