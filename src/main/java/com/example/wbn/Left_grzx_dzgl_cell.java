/*
 * Holds one address row for the list: the name-and-phone line and the address text set by
 * getHuahui, plus the MemA_Top flag, where 1 marks the default address and tells the adapter to
 * paint the row gray.
 */
package com.example.wbn;

public class Left_grzx_dzgl_cell {
	private String textname;
	private String textdizhi;
	private String btn_delete;
	private String btn_edit;
	
	/**
	 * Starts at 0, so only rows explicitly marked become the default.
	 */
	private int MemA_Top=0;

	public String getTextname() {
		return textname;
	}

	public void setTextname(String textname) {
		this.textname = textname;
	}

	public String getTextdizhi() {
		return textdizhi;
	}

	public void setTextdizhi(String textdizhi) {
		this.textdizhi = textdizhi;
	}

	public String getBtn_delete() {
		return btn_delete;
	}

	public void setBtn_delete(String btn_delete) {
		this.btn_delete = btn_delete;
	}

	public String getBtn_edit() {
		return btn_edit;
	}

	public void setBtn_edit(String btn_edit) {
		this.btn_edit = btn_edit;
	}

	public int getMemA_Top() {
		return MemA_Top;
	}

	public void setMemA_Top(int memA_Top) {
		MemA_Top = memA_Top;
	}
	

	
	
}
