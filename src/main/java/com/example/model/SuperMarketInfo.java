/*
 * Holds a shop's details as strings plus a double distance. Display helpers derive text from them:
 * a travel-mode string, a distance in metres and an opening-hours range. The fields are
 * package-private, so same-package code can set them directly and skip the setters.
 */
package com.example.model;

import android.text.TextUtils;

public class SuperMarketInfo {
	String 	shop_id="";		
	String 	shop_name="";	
	String 	shop_add="";	
	String 	user_tel="";	
	String 	shop_shfs="";	
	String show_shop_shfs = "";
	String 	shop_time_a="";	
	String 	shop_time_b="";
	double  Distance; //与目标店的距离
	
	
	public String getShop_id() {
		return shop_id;
	}
	
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	
	public String getShop_name() {
		return shop_name;
	}
	
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	
	public String getShop_add() {
		return shop_add;
	}
	
	public void setShop_add(String shop_add) {
		this.shop_add = shop_add;
	}
	
	public String getUser_tel() {
		return user_tel;
	}
	
	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}
	
	public String getShop_shfs() {
		return shop_shfs;
	}
	
	public String getShow_shop_shfs(){
		return show_shop_shfs;
	}
	
	/**
	 * Maps the digits 0, 1 and 2 to travel-mode words, so "0,2" becomes "步行,电动车"; other characters
	 * are kept. Null or empty input leaves show_shop_shfs at its previous value.
	 */
	public void setShop_shfs(String shop_shfs) {
		try{
			if(!TextUtils.isEmpty(shop_shfs))
				this.show_shop_shfs = shop_shfs.replace("0", "步行").replace("1", "自行车").replace("2", "电动车");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		this.shop_shfs = shop_shfs;
	}
	
	public String getShop_time_a() {
		return shop_time_a;
	}
	
	public void setShop_time_a(String shop_time_a) {
		this.shop_time_a = shop_time_a;
	}
	
	public String getShop_time_b() {
		return shop_time_b;
	}
	
	public void setShop_time_b(String shop_time_b) {
		this.shop_time_b = shop_time_b;
	}

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	/**
	 * Treats Distance as kilometres and truncates to whole metres, so 1.2345 gives "1234 米".
	 */
	public String getShowDistance() {
		String returnString="";
		try{
			returnString = (int)(Distance*1000)+" 米";
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return returnString;
	} 
	
	/**
	 * Gives "24小时" for 00:00 to 23:59 and "a-b" otherwise, such as "08:00-22:00". The result is
	 * empty if either time is missing.
	 */
	public String getShowTime(){
		String showTime = "";
		if(!TextUtils.isEmpty(this.shop_time_a) && !TextUtils.isEmpty(this.shop_time_b)){
			if(this.shop_time_a.equals("00:00") && this.shop_time_b.equals("23:59"))
				showTime = "24小时";
			else
				showTime = shop_time_a + "-"+shop_time_b;
		}
		return showTime;
	}
	
}
