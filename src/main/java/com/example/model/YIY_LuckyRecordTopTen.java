/*
 * Plain holder for one recent win: the date, phone and award name are all strings, mutable and
 * null until set.
 */
package com.example.model;

/** 最近中奖记录 */
public class YIY_LuckyRecordTopTen {
	private String date;
	private String phone;
	private String awardName;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAwardName() {
		return awardName;
	}

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}
}
