/*
 * Static holder shared across screens for a YYT_Banner list, a string array and one string value.
 * The getters return the stored objects themselves.
 */
package com.example.bll;

import com.example.model.YYT_Banner;

import java.util.ArrayList;
import java.util.List;

public class YYT_Static_List {
	private static List<YYT_Banner> listYYT_Banner = new ArrayList<YYT_Banner>();

	/**
	 * Unset until setYYT_Array is called, so the getter returns null before then.
	 */
	private static String[] YYT_Array;
	
	/**
	 * Starts as an empty string rather than null.
	 */
	private static String StrHFQB = "";
	/**
	 * @return YYT_Array
	 */
	public static String[] getYYT_Array() {
		return YYT_Array;
	}


	/**
	 * @param yYT_Array
	 *            要设置的 yYT_Array
	 */
	public static void setYYT_Array(String[] yYT_Array) {
		YYT_Array = yYT_Array;
	}



	/**
	 * @return listYYT_Banner
	 */
	public static List<YYT_Banner> getListYYT_Banner() {
		return listYYT_Banner;
	}

	/**
	 * @param listYYT_Banner
	 *            要设置的 listYYT_Banner
	 */
	public static void setListYYT_Banner(List<YYT_Banner> listYYT_Banner) {
		YYT_Static_List.listYYT_Banner = listYYT_Banner;
	}



	/**
	 * @return strhfqb
	 */
	public static String getStrHFQB() {
		return StrHFQB;
	}


	/**
	 * @param strhfqb
	 *            要设置的 strhfqb
	 */
	public static void setStrHFQB(String strhfqb) {
		StrHFQB = strhfqb;
	}
	
	
	
}
