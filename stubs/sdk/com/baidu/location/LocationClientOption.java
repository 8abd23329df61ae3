// Stand-in for Baidu location SDK's LocationClientOption; only the scan span and GPS switch matter here.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/**
	 * Ignored: fixes stay WGS84, unlike Baidu, which converts them.
	 */
	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setLocationMode(LocationMode mode) {
	}
}
