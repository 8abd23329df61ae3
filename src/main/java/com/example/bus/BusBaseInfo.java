/*
 * Holds one nearby bus line as read-only fields. getShowPosition adds the metre unit, so a
 * position of 250 reads "250米".
 */
package com.example.bus;

/**
 * 附近公交线路：线路名、起止站、附近站点、首末班时间、到附近站点的距离(米)
 */
public class BusBaseInfo {
	private String linename;
	private String startStation;
	private String endStation;
	private String inStation;
	private String startTime;
	private String endTime;
	private int position;

	public String getLinename() {
		return linename;
	}
	public String getStartStation() {
		return startStation;
	}
	public String getEndStation() {
		return endStation;
	}
	public String getInStation() {
		return inStation;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public int getPosition() {
		return position;
	}
	public String getShowPosition() {
		return position + "米";
	}
}
