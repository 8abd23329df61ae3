/*
 * Holds one bus station's name with its latitude and longitude as mutable fields behind plain
 * getters and setters.
 */
package com.example.bus;

public class BusStationInfo {
	private String stationName;
	private double lat;
	private double lon;

	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
}
