/*
 * Holds the cart items and delivery addresses in static lists shared by the whole process. Each
 * getter returns the list itself, so callers add, remove and clear entries in place.
 */
package com.example.bll;

import com.example.model.Left_grzx_dzgl_Model;
import com.example.model.Left_gwc_Model;

import java.util.ArrayList;
import java.util.List;

public class Left_List {
	/** 购物车商品 */
	private static List<Left_gwc_Model> listLeft_gwc = new ArrayList<Left_gwc_Model>();

	/** 收货地址 */
	private static List<Left_grzx_dzgl_Model> listLeft_grzx_dzgl_Model = new ArrayList<Left_grzx_dzgl_Model>();

	public static List<Left_gwc_Model> getListLeft_gwc() {
		return listLeft_gwc;
	}

	public static List<Left_grzx_dzgl_Model> getListLeft_grzx_dzgl_Model() {
		return listLeft_grzx_dzgl_Model;
	}
}
