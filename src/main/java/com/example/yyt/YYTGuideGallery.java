/*
 * Carousel gallery, inflatable from XML, whose touches pause the timer of a FragmentYYT rather
 * than the base class's FragmentZXSC.
 */
package com.example.yyt;

import android.content.Context;
import android.util.AttributeSet;

public class YYTGuideGallery extends com.example.zxsc.GuideGallery {
	private FragmentYYT imageActivity;

	public YYTGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(FragmentYYT imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	protected void pauseTimer(boolean touching) {
		if (imageActivity != null && imageActivity.timeTask != null) {
			if (touching)
				imageActivity.timeTask.timeCondition = false;
			imageActivity.timeFlag = touching;
		}
	}
}
