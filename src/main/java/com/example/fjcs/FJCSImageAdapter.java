/*
 * Adds nothing to ImageAdapter: the constructor passes the URL list, the context and the shared
 * bitmap cache straight to it.
 */
package com.example.fjcs;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.zxsc.ImageAdapter;

import java.util.HashMap;
import java.util.List;

public class FJCSImageAdapter extends ImageAdapter {

	public FJCSImageAdapter(List<String> imageUrls, Context context,
			HashMap<String, Bitmap> imagesCache) {
		super(imageUrls, context, imagesCache);
	}
}
