/*
 * Callback that receives a downloaded bitmap, its source URL and the target ImageView.
 */
package com.example.zxsc;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	public void onDownloadSucc(Bitmap bit, String url, ImageView imageview);
}
