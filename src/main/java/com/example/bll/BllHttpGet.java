/*
 * Sends GET requests to Conn.URL, optionally with the member token, and returns the body as a
 * UTF-8 string, or "" on any failure. send and sendMessage add their prefixes, get percent-encodes
 * the URL and opens the connection, and read is shared with BllHttpPost so both apply the same
 * response rule.
 */
package com.example.bll;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BllHttpGet {
	/** 接口请求，失败返回"" */
	public static String send(String path) {
		return get(Conn.URL + "API/" + path);
	}

	/** 会员接口请求，带上会员Token */
	public static String send(String path, Context context) {
		// Adds the token only once, with the right separator: "a/b" becomes "a/b?MemToken=t", and
		// "a/b?p=1" gets "&MemToken=t" appended. A null token gives an empty value.
		if (!path.contains("MemToken=")) {
			String token = Conn.getLoginUser().getMem_token();
			path += (path.indexOf('?') < 0 ? "?" : "&") + "MemToken=" + (token == null ? "" : token);
		}
		return send(path);
	}

	/** 消息接口请求 */
	public static String sendMessage(String path) {
		return get(Conn.URL + path);
	}

	private static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encode(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any exception, including a timeout after 10 s connecting or 20 s reading, is logged
			// and turned into "". The connection is disconnected in every case.
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** 读取应答，非200或内容为空时返回"" */
	static String read(HttpURLConnection conn) throws Exception {
		if (conn.getResponseCode() != 200)
			return "";
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		String s = out.toString("UTF-8");
		return s.length() == 0 ? "" : s;
	}

	/** 中文、空格等不能直接出现在地址中的字符转为%XX，已转码的不变 */
	private static String encode(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Printable ASCII outside the listed characters passes through unchanged, so an
			// existing "%41" stays as it is. Spaces, control characters and non-ASCII characters
			// are written as UTF-8 bytes, so "中" becomes "%E4%B8%AD".
			if (c > ' ' && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append(c);
				continue;
			}
			// A surrogate pair is encoded as one code point so that its four UTF-8 bytes come out
			// right. The mask turns each signed byte into a value from 0 to 255 for %02X.
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			for (byte b : url.substring(i, end).getBytes("UTF-8"))
				sb.append(String.format("%%%02X", b & 0xff));
			i = end - 1;
		}
		return sb.toString();
	}
}
