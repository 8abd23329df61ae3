/*
 * Holds one flow-wallet record parsed from the server response and builds its display text. The
 * income code picks the label, and for gifts the type decides whether it reads as gifted in or
 * gifted out.
 */
package com.example.wbn.flowwallet;

import com.example.bll.Conn;

/**
 * 流量钱包中的类
 */
public class FlowWalletBaseInfo {
	private int ID;
	private int flowsID;
	private int flowsOID;
	private int memID;
	private String phone;
	private int num;
	private String subDate;
	private int type;
	/**
	 * Stays -1 until set, and getIncomString maps it to no label.
	 */
	private int income = -1; //0-购买   1-赠出/赠入   2-中奖   3-购物   4-提取   5-推荐   6-注册
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getMemID() {
		return memID;
	}
	public void setMemID(int memID) {
		this.memID = memID;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIncome() {
		return income;
	}
	public void setIncome(int income) {
		this.income = income;
	}
	public String getSubDate() {
		return subDate;
	}
	public void setSubDate(String subDate) {
		this.subDate = subDate;
	}
	public int getFlowsID() {
		return flowsID;
	}
	public void setFlowsID(int flowsID) {
		this.flowsID = flowsID;
	}
	public int getFlowsOID() {
		return flowsOID;
	}
	public void setFlowsOID(int flowsOID) {
		this.flowsOID = flowsOID;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	
	/**
	 * Unknown codes, including the initial -1, give an empty string. For code 1, type 0 gives the
	 * gifted-in label and any other type gives gifted-out.
	 */
	public String getIncomString(){
		String string = "";
		switch (income) {
		case 0:
			string = "购买";
			break;
		case 1:
			if(type==0)
				string = "赠入";
			else
				string = "赠出";
			break;
		case 2:
			string = "中奖";
			break;
		case 3:
			string = "购物";
			break;
		case 4:
			string = "提取";
			break;
		case 5:
			string = "推荐";
			break;
		case 6:
			string = "注册";
			break;
		default:
			break;
		}
		return string;
	}
	
	/**
	 * The label appears twice, once in brackets and once after the phone, followed by the
	 * formatted amount. For example, income 0, phone P and num n give "【购买】P购买" plus
	 * Conn.formatFlows(n). A null phone is appended as "null".
	 */
	public String getShowString(){
		StringBuilder sb = new StringBuilder();
		sb.append("【");
		sb.append(getIncomString());
		sb.append("】");
		sb.append(phone);
		sb.append(getIncomString());
		sb.append(Conn.formatFlows(num));
		return sb.toString();
	}
}
