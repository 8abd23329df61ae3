/*
 * Sends a form POST with a single data field to Conn.URL + "API/" + method and returns the body
 * through BllHttpGet.read. A non-200 reply and any exception both give "".
 */
package com.example.bll;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class BllHttpPost {
	/** POST接口请求，表单字段data，失败返回"" */
	public static String send(String method, String data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Conn.URL + "API/" + method).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// data is URL-encoded as UTF-8, so "a&b" arrives as the single value "a%26b". The body
			// must be written before read asks for the response code.
			out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
			out.close();
			return BllHttpGet.read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
