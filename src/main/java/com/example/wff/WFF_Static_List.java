/*
 * Holds the banner and product lists in static fields so that FragmentWFF's parsing, adapters and
 * click handlers share one copy, even across fragment instances. The getters return the live list,
 * which callers clear and refill in place; the setters replace the whole list.
 */
package com.example.wff;

import com.example.model.ZXSC_Banner;
import com.example.model.ZXSC_Top_List;

import java.util.ArrayList;
import java.util.List;

public class WFF_Static_List {
	
	// 定义静态的集合对象传递数据
		static private List<ZXSC_Banner> listZXSC_Banner = new ArrayList<ZXSC_Banner>();
		static private List<ZXSC_Top_List> listZXSC_Top_List = new ArrayList<ZXSC_Top_List>();

		static public List<ZXSC_Banner> getListZXSC_Banner() {
			return listZXSC_Banner;
		}

		static public void setListZXSC_Banner(List<ZXSC_Banner> listZXSC_Banner) {
			WFF_Static_List.listZXSC_Banner = listZXSC_Banner;
		}
		static public List<ZXSC_Top_List> getListZXSC_Top_List() {
			return listZXSC_Top_List;
		}

		static public void setListZXSC_Top_List(List<ZXSC_Top_List> listZXSC_Top_List) {
			WFF_Static_List.listZXSC_Top_List = listZXSC_Top_List;
		}
		

}
