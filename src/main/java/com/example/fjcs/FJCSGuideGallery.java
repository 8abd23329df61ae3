package com.example.fjcs;

import android.content.Context;

public class FJCSGuideGallery extends com.example.zxsc.GuideGallery {
	private FragmentFJCS imageActivity;

	public FJCSGuideGallery(Context context) {
		super(context);
	}

	public void setImageActivity(FragmentFJCS imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	protected void pauseTimer(boolean touching) {
		if (imageActivity != null && imageActivity.timeTaks != null) {
			if (touching)
				imageActivity.timeTaks.timeCondition = false;
			imageActivity.timeFlag = touching;
		}
	}
}
