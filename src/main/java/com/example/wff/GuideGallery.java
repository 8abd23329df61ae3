/*
 * Carousel gallery whose touches pause the timer of a FragmentWFF rather than the FragmentZXSC
 * that the base class drives.
 */
package com.example.wff;

import android.content.Context;

public class GuideGallery extends com.example.zxsc.GuideGallery {
	private FragmentWFF imageActivity;

	public GuideGallery(Context context) {
		super(context);
	}

	public void setImageActivity(FragmentWFF imageActivity) {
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
