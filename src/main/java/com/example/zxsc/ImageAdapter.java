/*
 * Endless carousel adapter: positions run up to Integer.MAX_VALUE and wrap onto the URL list, and
 * each row shows one image plus a row of dots with the current one highlighted. getView binds the
 * row through a ViewHolder. getBitmap either serves the image from the shared imagesCache or
 * starts an ImageDownloader fetch, whose UI-thread callback fills the cache and updates the view
 * if that view still wants the same URL.
 */
package com.example.zxsc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.wbn.R;

import java.util.HashMap;
import java.util.List;

/**
 * 轮播图适配器：位置不断增加，按图片数取余循环显示；图片下载后放入imagesCache，
 * 未下载完时显示"background_non_load"。
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {
	protected List<String> imageUrls;
	protected Context context;
	protected HashMap<String, Bitmap> imagesCache;
	/**
	 * Holds the image view bound most recently; each row's own view lives in its holder.
	 */
	protected ImageView imageView;
	private ImageDownloader mDownloader;

	public ImageAdapter(List<String> imageUrls, Context context,
			HashMap<String, Bitmap> imagesCache) {
		this.imageUrls = imageUrls;
		this.context = context;
		this.imagesCache = imagesCache;
	}

	@Override
	public int getCount() {
		// 没有图片时为0，否则无限循环
		return imageUrls == null || imageUrls.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps any position onto the URLs: with 3 URLs, position 7 gives index 1.
		return imageUrls.get(position % imageUrls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.gallery_point_linear);
			// 添加点
			for (int i = 0; i < imageUrls.size(); i++) {
				viewHolder.linearLayout.addView(new ImageView(context));
			}
			convertView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageView = viewHolder.imageView;
		imageView.setImageBitmap(getBitmap(position, imageView));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Highlights the dot for the same wrapped index, so position 7 with 3 URLs lights dot 1.
		changePointView(position % imageUrls.size(), viewHolder.linearLayout);
		return convertView;
	}

	/** 已缓存的图片，否则开始下载并先返回占位图 */
	public Bitmap getBitmap(int position, ImageView imageView) {
		String url = (String) getItem(position);
		// 回收的视图可能还在等别的图片，按标签认领
		imageView.setTag(url);
		Bitmap bitmap = imagesCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		// context must be an Activity, because the callback is delivered on its UI thread. Every
		// decoded bitmap goes into the cache even if the view has moved on, so a later bind finds
		// it there.
		mDownloader.imageDownload(url, imageView, "/yanbin", (Activity) context,
				new OnImageDownload() {
					@Override
					public void onDownloadSucc(Bitmap bit, String url, ImageView imageview) {
						if (bit == null) {
							return;
						}
						imagesCache.put(url, bit);
						if (url.equals(imageview.getTag())) {
							imageview.setImageBitmap(bit);
						}
					}
				});
		// The placeholder is whatever the cache holds under "background_non_load". If that key is
		// missing this returns null, and the view shows no image until the download lands.
		return imagesCache.get("background_non_load");
	}

	public void changePointView(int cur, LinearLayout pointLinear) {
		for (int i = 0; i < pointLinear.getChildCount(); i++) {
			pointLinear.getChildAt(i).setBackgroundResource(
					i == cur ? R.drawable.feature_point_cur : R.drawable.feature_point);
		}
	}

	public static class ViewHolder {
		public ImageView imageView;
		public LinearLayout linearLayout;
	}
}
