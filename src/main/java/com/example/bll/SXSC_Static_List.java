/*
 * One static, mutable category list shared across the whole process.
 */
package com.example.bll;

import com.example.model.SXSC_canpin;

import java.util.ArrayList;
import java.util.List;

public class SXSC_Static_List {
	/** 商品分类 */
	public static List<SXSC_canpin> listSXSC_canpin = new ArrayList<SXSC_canpin>();
}
