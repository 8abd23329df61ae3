/*
 * Reads and writes string values in an app-private preferences file named from the logged-in
 * member's ID followed by "CollectionBus", so each member keeps separate values. Any exception,
 * such as having no logged-in user, is printed, and the getter then returns an empty string.
 */
package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.bll.Conn;

public class SharedPreferencesUtil { 
	public static String getCollectionBusData(Context context,
			String allName) {
		String Data="";
		try {
			SharedPreferences mySharedPreferences = context
					.getSharedPreferences(Conn.getLoginUser().getMem_ID()+"CollectionBus", Context.MODE_PRIVATE);
			Data = mySharedPreferences.getString(allName, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Data;
	}

	public static void setCollectionBusData(Context context,
			String allName, String Data) {
		try {
			SharedPreferences mySharedPreferences = context
					.getSharedPreferences(Conn.getLoginUser().getMem_ID()+"CollectionBus", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString(allName, Data);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
