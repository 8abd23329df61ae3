/*
 * Fetches an image on a new thread for each call and keeps it as a file on external storage. It
 * then decodes the file and delivers the bitmap on the activity's UI thread.
 */
package com.example.zxsc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.example.bll.ImageUtils;

import java.io.File;

/** 图片异步下载，缓存在SD卡appcache下的folder目录，下载完成后在UI线程回调 */
public class ImageDownloader {
	public void imageDownload(final String url, final ImageView imageView, final String folder,
			final Activity activity, final OnImageDownload download) {
		// A null or empty URL starts no thread and produces no callback.
		if (url == null || url.length() == 0)
			return;
		new Thread(new Runnable() {
			public void run() {
				try {
					File file = new File(Util.getInstance().getExtPath() + "/appcache" + folder,
							Integer.toHexString(url.hashCode()));
					if (!file.exists())
						ImageUtils.save(url, file);
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap == null) {
						// A file that can't be decoded is deleted so the next request downloads it
						// again. No callback is made in that case, nor when an exception is
						// thrown.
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
