/*
 * Carousel adapter for the wff package that adds nothing to ImageAdapter: counting, caching and
 * downloading all come from the base class.
 */
package com.example.wff;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.zxsc.ImageAdapter;

import java.util.HashMap;
import java.util.List;

public class WFFImageAdapter extends ImageAdapter {

	public WFFImageAdapter(List<String> imageUrls, Context context,
			HashMap<String, Bitmap> imagesCache) {
		super(imageUrls, context, imagesCache);
	}
}
