/*
 * Adapts the ImageAdapter base for a looping banner Gallery sized by the banner list in
 * YYT_Static_List. Positions wrap modulo the banner count, so the same images repeat as the user
 * scrolls. Each item view holds the image plus a row of indicator dots, one per banner, and the
 * dot for the current banner gets the yyt highlight drawable. Views are reused through a
 * ViewHolder stored as the view tag, and the bitmap comes from the inherited getBitmap.
 */
package com.example.yyt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.bll.YYT_Static_List;
import com.example.wbn.R;
import com.example.zxsc.ImageAdapter;

import java.util.HashMap;
import java.util.List;

public class YYTImageAdapter extends ImageAdapter {

	public YYTImageAdapter(List<String> imageUrls, Context context,  
            HashMap<String, Bitmap> imagesCache) { 
		super(imageUrls, context, imagesCache);
	}
	
	@Override  
    public Object getItem(int position) {  
		// With 3 banners, position 7 returns imageUrls entry 1. The banner list must be non-empty
		// or the modulo throws ArithmeticException, and imageUrls needs at least as many entries
		// as there are banners.
		return imageUrls.get(position % YYT_Static_List.getListYYT_Banner().size()); // 防止数组越界
    }  	
	
	 @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  

	  try{ 
		    ViewHolder viewHolder;  
	        if (convertView == null) {  
	            viewHolder = new ViewHolder();  
	            convertView = LayoutInflater.from(context).inflate(R.layout.item,  
	                    null);  
	            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);  
	            viewHolder.linearLayout = (LinearLayout) convertView  
	                    .findViewById(R.id.gallery_point_linear);  
	            // The row is cleared before the dots are added so it holds exactly one dot per
	            // banner; dots are built only when a view is first inflated.
	            viewHolder.linearLayout.removeAllViews();  
	            // 添加点  
	            for (int i = 0; i < YYT_Static_List.getListYYT_Banner()  
	                    .size(); i++) {  
	                ImageView imgView = new ImageView(context);  
	                // The first dot is highlighted initially; changePointView below moves the
	                // highlight to the banner actually shown.
	                if (i == 0) {  
	                    imgView.setBackgroundResource(R.drawable.feature_point_cur_yyt);  
	                } else {  
	                    imgView.setBackgroundResource(R.drawable.feature_point);  
	                }  
	                viewHolder.linearLayout.addView(imgView);  
	            }  
	            Gallery.LayoutParams params = new Gallery.LayoutParams(  
	                    Gallery.LayoutParams.WRAP_CONTENT,  
	                    Gallery.LayoutParams.WRAP_CONTENT);  
	            convertView.setLayoutParams(params);  
	            convertView.setTag(viewHolder);  
	        } else {  
	            viewHolder = (ViewHolder) convertView.getTag();  
	        }  
	  
	        // Stores into the inherited imageView field rather than a local, so the field always
	        // refers to the most recently bound item.
	        imageView = viewHolder.imageView;  
	        Bitmap bitmap = getBitmap(position, imageView);  
	        imageView.setImageBitmap(bitmap);  
	  
	        imageView.setScaleType(ImageView.ScaleType.FIT_XY);  
	  
	        // With 3 banners, position 7 highlights dot 1; any exception in this method is printed
	        // and the current convertView is still returned.
	        changePointView(position % YYT_Static_List.getListYYT_Banner().size(),  
                    viewHolder.linearLayout);  
			} catch (Exception ex) {  
				ex.printStackTrace();
			}
	  return convertView;  
	 }  
	  
	
	

	  @Override  
	    public void changePointView(int cur, LinearLayout pointLinear) {  
	        // cur must lie in 0 to banner count minus 1 for one dot to be highlighted; dots beyond
	        // the banner count are left untouched.
	        for (int i = 0; i < YYT_Static_List.getListYYT_Banner().size(); i++) {  
	            View view = pointLinear.getChildAt(i);  
	            if (i == cur) {  
	                view.setBackgroundResource(R.drawable.feature_point_cur_yyt);  
	            } else {  
	                view.setBackgroundResource(R.drawable.feature_point);  
	            }  
	        }  
	    }  
}
