/*
 * Static holder shared across screens for two lists: ZXSC_Banner and ZXSC_Top_List entries. Both
 * start empty, and each setter replaces the stored list.
 */
package com.example.bll;

import com.example.model.ZXSC_Banner;
import com.example.model.ZXSC_Top_List;

import java.util.ArrayList;
import java.util.List;

public class ZXSC_Static_List {
	/**
	 * The getters return these same list objects, so adding to them changes the shared state.
	 */
	private static List<ZXSC_Banner> listZXSC_Banner = new ArrayList<ZXSC_Banner>();

	private static List<ZXSC_Top_List> listZXSC_Top_List = new ArrayList<ZXSC_Top_List>();

	/**
	 * @return listZXSC_Banner
	 */
	public static List<ZXSC_Banner> getListZXSC_Banner() {
		return listZXSC_Banner;
	}

	/**
	 * @param listZXSC_Banner
	 *            要设置的 listZXSC_Banner
	 */
	public static void setListZXSC_Banner(List<ZXSC_Banner> listZXSC_Banner) {
		ZXSC_Static_List.listZXSC_Banner = listZXSC_Banner;
	}

	/**
	 * @return listZXSC_Top_List
	 */
	public static List<ZXSC_Top_List> getListZXSC_Top_List() {
		return listZXSC_Top_List;
	}

	/**
	 * @param listZXSC_Top_List
	 *            要设置的 listZXSC_Top_List
	 */
	public static void setListZXSC_Top_List(
			List<ZXSC_Top_List> listZXSC_Top_List) {
		ZXSC_Static_List.listZXSC_Top_List = listZXSC_Top_List;
	}

}
