/*
 * Backs one cart-list row with string fields for the item's id, picture, name, date, two prices
 * and two quantities, plus three independent boolean flags for selection and delete mode. Getters
 * return fields as stored, except the quantity getter, which fills in a default.
 */
package com.example.model;

import android.text.TextUtils;

/**
 * 商品购物车列表实体类
 */

public class Left_gwc_ListViewModel {
	private String text_id;// 商品ID
	private String pic;// 商品图片
	private String textName;// 商品名称
	private String textDate;// 购买时间
	/**
	 * Both prices are held as strings, so callers must parse them before doing any arithmetic.
	 */
	private String textjiage, textLSjiage;// 商品原价,限时优惠价
	private String textbntsl;// 商品数量
	private String bntjia, bntjian;// 增加数量按钮,减少数量按钮
	private String textsl;// 商品累计数量
	private boolean isChecked;// 是否check
	private boolean isCheckDelete;// 是否be check delete
	private boolean isDeleteModel;// 是否是删除模式

	public String getTextsl() {
		return textsl;
	}

	public void setTextsl(String textsl) {
		this.textsl = textsl;
	}

	public String getTextDate() {
		return textDate;
	}

	public void setTextDate(String textDate) {
		this.textDate = textDate;
	}

	public String getTextName() {
		return textName;
	}

	public void setTextName(String textName) {
		this.textName = textName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTextjiage() {
		return textjiage;
	}

	public void setTextjiage(String textjiage) {
		this.textjiage = textjiage;
	}

	public String getTextLSjiage() {
		return textLSjiage;
	}

	public void setTextLSjiage(String textLSjiage) {
		this.textLSjiage = textLSjiage;
	}

	/**
	 * Lazily defaults the quantity: when it is null or empty, "1" is written back into the field.
	 * This getter therefore changes state, and every later read sees "1". A stored "0" is not
	 * empty and comes back unchanged.
	 */
	public String getTextbntsl() {
		if (TextUtils.isEmpty(textbntsl))
			textbntsl = "1";
		return textbntsl;
	}

	public void setTextbntsl(String textbntsl) {
		this.textbntsl = textbntsl;
	}

	public String getBntjia() {
		return bntjia;
	}

	public void setBntjia(String bntjia) {
		this.bntjia = bntjia;
	}

	public String getBntjian() {
		return bntjian;
	}

	public void setBntjian(String bntjian) {
		this.bntjian = bntjian;
	}

	public String getText_id() {
		return text_id;
	}

	public void setText_id(String text_id) {
		this.text_id = text_id;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * The three flags are set separately; setting one never changes the others.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isCheckDelete() {
		return isCheckDelete;
	}

	public void setCheckDelete(boolean isCheckDelete) {
		this.isCheckDelete = isCheckDelete;
	}

	public boolean isDeleteModel() {
		return isDeleteModel;
	}

	public void setDeleteModel(boolean isDeleteModel) {
		this.isDeleteModel = isDeleteModel;
	}

}
