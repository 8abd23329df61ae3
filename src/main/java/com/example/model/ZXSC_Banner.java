/*
 * Banner-style record with the same twelve private fields as FJCS_Banner and YYT_Banner, each with
 * a plain getter and setter. No behaviour is shared or inherited between the three classes.
 */
package com.example.model;

public class ZXSC_Banner {
	/**
	 * Remains 0 until setId is called; zero is therefore not a reliable sign that no id has been
	 * set.
	 */
	private int id;
    /** 编号 */
	private int asm_Num;
	/** 图地址 */
	private String asm_Add;
	/** 介绍内容说明 */
	private String asm_Explain;
	/** 文字内容 */
	private String asm_Massage;
	/** 删除状态 */
	private int asm_Delete;
	/** 位置信息 */
	private String asm_Position;
	/** 所属商户ID */
	private int asm_ComID;
	
	/**
	 * Kept opaque: entityState and entityKey are only stored and returned by this class.
	 */
	private int entityState;
	private String entityKey;
	/** 类型 */
	private int asm_Type;
	/**
	 * Unchecked string; any value, including null or empty, is accepted and returned as is.
	 */
	private String asm_URl;
	
 
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
 
	public int getAsm_Num() {
		return asm_Num;
	}
 
	public void setAsm_Num(int asm_Num) {
		this.asm_Num = asm_Num;
	}
 
	public String getAsm_Add() {
		return asm_Add;
	}
 
	/**
	 * Replaces the previous value outright; null clears the field.
	 */
	public void setAsm_Add(String asm_Add) {
		this.asm_Add = asm_Add;
	}
 
	public String getAsm_Explain() {
		return asm_Explain;
	}
 
	public void setAsm_Explain(String asm_Explain) {
		this.asm_Explain = asm_Explain;
	}
 
	public String getAsm_Massage() {
		return asm_Massage;
	}
 
	public void setAsm_Massage(String asm_Massage) {
		this.asm_Massage = asm_Massage;
	}
 
	public int getAsm_Delete() {
		return asm_Delete;
	}
 
	public void setAsm_Delete(int asm_Delete) {
		this.asm_Delete = asm_Delete;
	}
 
	public String getAsm_Position() {
		return asm_Position;
	}
 
	public void setAsm_Position(String asm_Position) {
		this.asm_Position = asm_Position;
	}
 
	public int getAsm_ComID() {
		return asm_ComID;
	}
 
	public void setAsm_ComID(int asm_ComID) {
		this.asm_ComID = asm_ComID;
	}
 
	public int getEntityState() {
		return entityState;
	}
 
	public void setEntityState(int entityState) {
		this.entityState = entityState;
	}
 
	public String getEntityKey() {
		return entityKey;
	}
 
	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}
 
	public int getAsm_Type() {
		return asm_Type;
	}
 
	public void setAsm_Type(int asm_Type) {
		this.asm_Type = asm_Type;
	}
 
	public String getAsm_URl() {
		return asm_URl;
	}
 
	public void setAsm_URl(String asm_URl) {
		this.asm_URl = asm_URl;
	}
 
}
