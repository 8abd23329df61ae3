package com.example.zxsc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 图片异步下载，缓存在SD卡appcache下的folder目录，下载完成后在UI线程回调 */
public class ImageDownloader {
	public void imageDownload(final String url, final ImageView imageView, final String folder,
			final Activity activity, final OnImageDownload download) {
		if (url == null || url.length() == 0)
			return;
		new Thread(new Runnable() {
			public void run() {
				try {
					File file = new File(Util.getInstance().getExtPath() + "/appcache" + folder,
							Integer.toHexString(url.hashCode()));
					if (!file.exists()) {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(20000);
						InputStream in = conn.getInputStream();
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;)
							out.write(buf, 0, n);
						out.close();
						in.close();
					}
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap == null) {
						file.delete();
						return;
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							download.onDownloadSucc(bitmap, url, imageView);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
