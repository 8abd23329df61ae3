/*
 * Holds an int Com_ID and five strings: money, normal, name, picture and insert time. Money stays
 * a string, so it must be parsed before use in sums.
 */
package com.example.model;

public class Left_gwc_Model {
	private int Com_ID;
	private String Money;

	public int getCom_ID() {
		return Com_ID;
	}

	public void setCom_ID(int com_ID) {
		Com_ID = com_ID;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}

	/**
	 * These fields are declared after some accessors; where they sit has no effect on behaviour.
	 */
	private String Normal;
	private String Name, Pic, InsertTime;

	public String getNormal() {
		return Normal;
	}

	public void setNormal(String normal) {
		Normal = normal;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public String getInsertTime() {
		return InsertTime;
	}

	public void setInsertTime(String insertTime) {
		InsertTime = insertTime;
	}

}
