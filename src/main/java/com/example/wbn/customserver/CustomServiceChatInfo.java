/*
 * Holds one chat message as a plain bean: the server fields (ID, phones, sender name, date, text,
 * type, read flag) plus two display flags. CustomServiceList fills one per received socket frame
 * or per unread-message JSON entry and groups them under a CustomServicePersonInfo.
 */
package com.example.wbn.customserver;

/**
 * 客户聊天记录
 *
 */
public class CustomServiceChatInfo {
	private int Mes_ID;  //消息唯一编号
	private String Mes_FormPhone;  //消息发送方
	private String Mes_ToPhone;  //消息接收方
	private String Mes_FormName;  //消息发送方名称
	private String Mes_Date; //消息发送时间
	private String Mes_Info; //消息内容
	private int Mes_Type; //数据类型
	private int Mes_IsOK; //消息是否已读、是否已处理
	/**
	 * Starts as an empty string rather than null; both loaders in CustomServiceList set it to the
	 * same text as Mes_Info.
	 */
	private String content = "";
	
	/**
	 * Left false for every message built in CustomServiceList, since those are all incoming.
	 */
	private boolean isMySelf = false;
	
	/**
	 * Filled from the inverse of the list screen's isBoss extra.
	 */
	private boolean isManager = false;

	public int getMes_ID() {
		return Mes_ID;
	}
	public void setMes_ID(int mes_ID) {
		Mes_ID = mes_ID;
	}
	public String getMes_FormPhone() {
		return Mes_FormPhone;
	}
	public void setMes_FormPhone(String mes_FormPhone) {
		Mes_FormPhone = mes_FormPhone;
	}
	public String getMes_ToPhone() {
		return Mes_ToPhone;
	}
	public void setMes_ToPhone(String mes_ToPhone) {
		Mes_ToPhone = mes_ToPhone;
	}
	public String getMes_FormName() {
		return Mes_FormName;
	}
	public void setMes_FormName(String mes_FormName) {
		Mes_FormName = mes_FormName;
	}
	public String getMes_Date() {
		return Mes_Date;
	}
	public void setMes_Date(String mes_Date) {
		Mes_Date = mes_Date;
	}
	public String getMes_Info() {
		return Mes_Info;
	}
	public void setMes_Info(String mes_Info) {
		Mes_Info = mes_Info;
	}
	public int getMes_Type() {
		return Mes_Type;
	}
	public void setMes_Type(int mes_Type) {
		Mes_Type = mes_Type;
	}
	public int getMes_IsOK() {
		return Mes_IsOK;
	}
	public void setMes_IsOK(int mes_IsOK) {
		Mes_IsOK = mes_IsOK;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isMySelf() {
		return isMySelf;
	}
	public void setMySelf(boolean isMySelf) {
		this.isMySelf = isMySelf;
	}
	public boolean isManager() {
		return isManager;
	}
	public void setManager(boolean isManager) {
		this.isManager = isManager;
	}
	
	
	
}
