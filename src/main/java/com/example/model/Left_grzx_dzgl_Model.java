/*
 * Holds one record of MemA_ fields: two ids, a name, a phone and an address, two int flags, and
 * entity state and key. Each field has a plain getter and setter and there is no other logic.
 */
package com.example.model;

public class Left_grzx_dzgl_Model {
	private int MemA_MemID;
	private int MemA_ID;
	private String MemA_Name;
	private String MemA_Phone;
	private String MemA_Add;
	private int MemA_IsDel;
	private int MemA_Top;
	private int EntityState;
	private String EntityKey;

	public int getMemA_MemID() {
		return MemA_MemID;
	}

	public void setMemA_MemID(int memA_MemID) {
		// The parameter differs from the field only in letter case, so this bare assignment
		// reaches the field; renaming the parameter to MemA_MemID would make it a self-assignment
		// that leaves the field unchanged.
		MemA_MemID = memA_MemID;
	}

	public int getMemA_ID() {
		return MemA_ID;
	}

	public void setMemA_ID(int memA_ID) {
		MemA_ID = memA_ID;
	}

	public String getMemA_Name() {
		return MemA_Name;
	}

	public void setMemA_Name(String memA_Name) {
		MemA_Name = memA_Name;
	}

	public String getMemA_Phone() {
		return MemA_Phone;
	}

	public void setMemA_Phone(String memA_Phone) {
		MemA_Phone = memA_Phone;
	}

	public String getMemA_Add() {
		return MemA_Add;
	}

	public void setMemA_Add(String memA_Add) {
		MemA_Add = memA_Add;
	}

	public int getMemA_IsDel() {
		return MemA_IsDel;
	}

	public void setMemA_IsDel(int memA_IsDel) {
		MemA_IsDel = memA_IsDel;
	}

	public int getMemA_Top() {
		return MemA_Top;
	}

	public void setMemA_Top(int memA_Top) {
		MemA_Top = memA_Top;
	}

	public int getEntityState() {
		return EntityState;
	}

	public void setEntityState(int entityState) {
		EntityState = entityState;
	}

	public String getEntityKey() {
		return EntityKey;
	}

	public void setEntityKey(String entityKey) {
		EntityKey = entityKey;
	}
}
