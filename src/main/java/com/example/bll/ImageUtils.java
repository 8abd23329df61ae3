/*
 * Fetches images over HTTP with a 10 s connect timeout and a 20 s read timeout. getBitmapBoolean
 * tests that a URL decodes as a bitmap, and download saves the image under a hash-based name in
 * the app cache and reports completion through Conn.ImgString.
 */
package com.example.bll;

import android.graphics.BitmapFactory;

import com.example.zxsc.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 引导页图片的下载与缓存 */
public class ImageUtils {
	/** 图片链接是否有效（能取到图片） */
	public static boolean getBitmapBoolean(final String url) {
		// The one-element array lets the worker thread hand its result back. The caller blocks for
		// up to 30 s in join, and a timeout, an interrupt, a failure or an undecodable stream all
		// return false.
		final boolean[] ok = { false };
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = open(url);
					ok[0] = BitmapFactory.decodeStream(in) != null;
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		try {
			thread.join(30000);
		} catch (InterruptedException e) {
		}
		return ok[0];
	}

	/** 下载图片到缓存，完成（无论成功与否）后置Conn.ImgString[index]为"1" */
	public static void download(final String url, final int index) {
		// An index past the end of the array still downloads the image but sets no flag.
		if (index < Conn.ImgString.length)
			Conn.ImgString[index] = "0";
		new Thread(new Runnable() {
			public void run() {
				try {
					save(url, new File(getImageFullName(url)));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (index < Conn.ImgString.length)
						Conn.ImgString[index] = "1";
				}
			}
		}).start();
	}

	/** 图片的本地缓存路径 */
	public static String getImageFullName(String url) {
		// The file name depends only on url.hashCode(), so URLs with equal hash codes share one
		// file.
		return Util.getInstance().getExtPath() + "/appcache/" + Integer.toHexString(url.hashCode());
	}

	/** 下载图片保存到文件 */
	public static void save(String url, File file) throws Exception {
		InputStream in = open(url);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		out.close();
		in.close();
	}

	private static InputStream open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn.getInputStream();
	}
}
