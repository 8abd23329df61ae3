/*
 * Same touch-pausing gallery as the bus page, but tied to FragmentFJCS. It has only a Context
 * constructor, so it must be created in code rather than inflated from XML.
 */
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
		// A touch sets timeFlag and clears timeCondition; releasing the touch clears only
		// timeFlag.
		if (imageActivity != null && imageActivity.timeTask != null) {
			if (touching)
				imageActivity.timeTask.timeCondition = false;
			imageActivity.timeFlag = touching;
		}
	}
}
