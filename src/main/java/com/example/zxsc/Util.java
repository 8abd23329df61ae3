/*
 * Eager singleton whose one method reads the external storage root path on every call.
 */
package com.example.zxsc;

import android.os.Environment;

public class Util {
	private static Util util = new Util();

	public static Util getInstance() {
		return util;
	}

	/** SD卡根目录 */
	public String getExtPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
