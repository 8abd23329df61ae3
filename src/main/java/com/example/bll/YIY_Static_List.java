/*
 * Keeps one process-wide list of YIY_LuckyRecordTopTen records in a static field, so any screen
 * can read or replace it.
 */
package com.example.bll;

import com.example.model.YIY_LuckyRecordTopTen;

import java.util.ArrayList;
import java.util.List;

public class YIY_Static_List {
	/**
	 * Starts as an empty list. The getter hands out this same list object.
	 */
	private static List<YIY_LuckyRecordTopTen> listYIY_LuckyRecordTopTen = new ArrayList<YIY_LuckyRecordTopTen>();

	/**
	 * @return listYIY_LuckyRecordTopTen
	 */
	public static List<YIY_LuckyRecordTopTen> getListYIY_LuckyRecordTopTen() {
		return listYIY_LuckyRecordTopTen;
	}

	/**
	 * @param listYIY_LuckyRecordTopTen
	 *            要设置的 listYIY_LuckyRecordTopTen
	 */
	public static void setListYIY_LuckyRecordTopTen(
			List<YIY_LuckyRecordTopTen> listYIY_LuckyRecordTopTen) {
		YIY_Static_List.listYIY_LuckyRecordTopTen = listYIY_LuckyRecordTopTen;
	}
}
