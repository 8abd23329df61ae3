/*
 * Gallery subclass that pauses the bus fragment's slide timer through its timeTask and timeFlag
 * fields while it is being touched.
 */
package com.example.bus;

import android.content.Context;
import android.util.AttributeSet;

public class BusGuideGallery extends com.example.zxsc.GuideGallery {
	private FragmentBus imageActivity;

	public BusGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(FragmentBus imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	protected void pauseTimer(boolean touching) {
		// Nothing happens without an attached fragment and task. Releasing the touch clears only
		// timeFlag and leaves timeCondition unchanged.
		if (imageActivity != null && imageActivity.timeTask != null) {
			if (touching)
				imageActivity.timeTask.timeCondition = false;
			imageActivity.timeFlag = touching;
		}
	}
}
