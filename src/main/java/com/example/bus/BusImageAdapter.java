/*
 * Extends ImageAdapter so that a null URL list is replaced by three fixed keys. The bitmaps for
 * those keys are decoded from local drawables into the shared cache.
 */
package com.example.bus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.wbn.R;
import com.example.zxsc.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公交页轮播图。没有图片地址时轮播本地的三张图。
 */
public class BusImageAdapter extends ImageAdapter {
	private static final int[] PICS = { R.drawable.bus_top_pic1, R.drawable.bus_top_pic2, R.drawable.bus_top_pic3 };

	public BusImageAdapter(List<String> imageUrls, Context context,
			HashMap<String, Bitmap> imagesCache) {
		super(imageUrls, context, imagesCache);
		// The keys run from "bus_top_pic1" to "bus_top_pic3". A bitmap already cached under a key
		// is not decoded again.
		if (imageUrls == null) {
			this.imageUrls = new ArrayList<String>();
			for (int i = 0; i < PICS.length; i++) {
				String key = "bus_top_pic" + (i + 1);
				this.imageUrls.add(key);
				if (!imagesCache.containsKey(key)) {
					imagesCache.put(key, BitmapFactory.decodeResource(context.getResources(), PICS[i]));
				}
			}
		}
	}
}
