/*
 * Plain holder for one list row's four strings. Each has a getter and a setter with no checks, so
 * any field may be null.
 */
package com.example.model;

/**
 * 商城列表一行：图片、名称、赠送流量、商家名
 */
public class ListViewModel {
	private String pic;
	private String name;
	private String flowGift;
	private String busName;

	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFlowGift() {
		return flowGift;
	}
	public void setFlowGift(String flowGift) {
		this.flowGift = flowGift;
	}
	public String getBusName() {
		return busName;
	}
	public void setBusName(String busName) {
		this.busName = busName;
	}
}
