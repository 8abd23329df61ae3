/*
 * Keeps process-wide static lists of BusBaseInfo entries and Bus_Banner records that other code
 * fills, reads and clears. Add, check, sort and clear methods synchronize on the class, but
 * getters return the live lists themselves, so a caller holding one sees later changes.
 */
package com.example.bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Bus_Static_List {
	
	private static List<BusBaseInfo> busBaseInfos = new ArrayList<BusBaseInfo>();
	/**
	 * Banner列表
	 */
	private static List<Bus_Banner> listBus_Banners = new ArrayList<Bus_Banner>();

	public static List<BusBaseInfo> getBusBaseInfos() {
		return busBaseInfos;
	}

	/**
	 * Stores the caller's list itself, so later edits through either reference reach the shared
	 * state.
	 */
	public static void setBusBaseInfos(List<BusBaseInfo> busBaseInfos) {
		Bus_Static_List.busBaseInfos = busBaseInfos;
	}
	public static synchronized void addBusBaseInfo(BusBaseInfo busBaseInfo) {
		if (busBaseInfo != null) {
			// Recreates the list if a setter left it null, so adding never needs a prior set call.
			if (busBaseInfos == null)
				busBaseInfos = new ArrayList<BusBaseInfo>();
			busBaseInfos.add(busBaseInfo);
		}
	}
	public static synchronized boolean isHasBusBaseInfo() {
		return busBaseInfos != null && busBaseInfos.size() != 0;
	}
	
	public static synchronized void sortBusBaseInfo() {
		// Orders ascending by getPosition with < and >, avoiding subtraction; Collections.sort is
		// stable, so positions 300, 120, 120 become 120, 120, 300 with ties kept in insertion
		// order.
		Collections.sort(busBaseInfos, new Comparator<BusBaseInfo>() {
			@Override
			public int compare(BusBaseInfo arg0, BusBaseInfo arg1) {
				return arg0.getPosition() > arg1.getPosition()?1:(arg0.getPosition() < arg1.getPosition()?-1:0);
			}
		});
	}
	public static List<Bus_Banner> getListBus_Banners() {
		return listBus_Banners;
	}
	public static void setListBus_Banners(List<Bus_Banner> listBus_Banners) {
		Bus_Static_List.listBus_Banners = listBus_Banners;
	}
	/**
	 * Ignores null banners and, like addBusBaseInfo, creates the list on first use if it is null.
	 */
	public static synchronized void addListBus_Banner(Bus_Banner banner) {
		if (banner != null) {
			if (listBus_Banners == null)
				listBus_Banners = new ArrayList<Bus_Banner>();
			listBus_Banners.add(banner);
		}
	}
	public static synchronized boolean isHasBus_Banner() {
		return listBus_Banners != null && listBus_Banners.size() != 0;
	}
	public static synchronized void clearData(){
		// Any exception is printed and swallowed; if the banner clear fails, the bus list is not
		// cleared.
		try {
			listBus_Banners.clear();
			busBaseInfos.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
