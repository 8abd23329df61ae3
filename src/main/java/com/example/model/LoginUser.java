/*
 * Carries a logged-in member's id, phone, token and nickname through plain accessors; mem_ID
 * starts at 0 and the strings start null.
 */
package com.example.model;

public class LoginUser {
	private int mem_ID=0;
	private String men_Phone;
	private String mem_token;
	private String Mem_NickName;

	public int getMem_ID() {
		return mem_ID;
	}

	public void setMem_ID(int mem_ID) {
		this.mem_ID = mem_ID;
	}

	public String getMen_Phone() {
		return men_Phone;
	}

	public void setMen_Phone(String men_Phone) {
		this.men_Phone = men_Phone;
	}

	public String getMem_token() {
		return mem_token;
	}

	public void setMem_token(String mem_token) {
		this.mem_token = mem_token;
	}

	public String getMem_NickName() {
		return Mem_NickName;
	}

	public void setMem_NickName(String mem_NickName) {
		Mem_NickName = mem_NickName;
	}

}
