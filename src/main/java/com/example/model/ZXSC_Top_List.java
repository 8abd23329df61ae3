/*
 * Plain holder for one recommended product. money and booth have only setters here, so nothing in
 * this class reads them back.
 */
package com.example.model;

/** 商城推荐商品 */
public class ZXSC_Top_List {
	private int id;
	/** 图片地址 */
	private String pic;
	private String name;
	private double money;
	private int booth;
	/** 赠送流量(M) */
	private Double returns = 0.0;
	/** 商户名 */
	private String busName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public void setMoney(double money) {
		this.money = money;
	}

	public void setBooth(int booth) {
		this.booth = booth;
	}

	/**
	 * The field is boxed but starts at 0.0, and the setter takes a primitive, so this never
	 * returns null.
	 */
	public Double getReturns() {
		return returns;
	}

	public void setReturns(double returns) {
		this.returns = returns;
	}

	public String getBusName() {
		return busName;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}
}
