/*
 * Process-wide store of supermarket entries and banners. The add methods and clearData are
 * synchronized and skip null. The getters return the live lists without locking, so readers see
 * later changes.
 */
package com.example.bll;

import com.example.model.FJCS_Banner;
import com.example.model.SuperMarketInfo;

import java.util.ArrayList;
import java.util.List;

public class FJCS_Static_List {

	private static List<SuperMarketInfo> superMarketInfos = new ArrayList<SuperMarketInfo>();
	/**
	 * Banner列表
	 */
	private static List<FJCS_Banner> listFJCS_Banner = new ArrayList<FJCS_Banner>();

	public static List<SuperMarketInfo> getSuperMarketInfos() {
		return superMarketInfos;
	}

	public static synchronized void addSuperMarketInfo(SuperMarketInfo superMarketInfo) {
		if (superMarketInfo != null)
			superMarketInfos.add(superMarketInfo);
	}

	public static List<FJCS_Banner> getListFJCS_Banner() {
		return listFJCS_Banner;
	}

	public static synchronized void addListFJCS_Banner(FJCS_Banner banner) {
		if (banner != null)
			listFJCS_Banner.add(banner);
	}

	/**
	 * Returns true once at least one banner has been added since the last clearData.
	 */
	public static synchronized boolean isHasFJCS_Banner() {
		return listFJCS_Banner.size() != 0;
	}

	public static synchronized void clearData() {
		listFJCS_Banner.clear();
		superMarketInfos.clear();
	}
}
