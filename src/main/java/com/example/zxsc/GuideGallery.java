/*
 * Gallery that reports each touch to its fragment's carousel timer: pressing and moving count as
 * touching, and lifting or cancelling count as release.
 */
package com.example.zxsc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页轮播图。按住时暂停碎片的轮播定时器，松开后由碎片的定时线程(1.5秒一次)恢复。
 * 其他页面的轮播图继承它，只换所属的碎片。
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {
	private FragmentZXSC imageActivity;

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(FragmentZXSC imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Any action other than UP or CANCEL, such as DOWN or MOVE, pauses the timer. The event
		// still reaches Gallery, so scrolling keeps working.
		pauseTimer(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		return super.onTouchEvent(event);
	}

	/** touching: 暂停并挡住恢复；否则让定时线程恢复轮播 */
	protected void pauseTimer(boolean touching) {
		// Does nothing until both the fragment and its timeTask are set. A release only clears
		// timeFlag and leaves timeCondition for the timer thread to restore.
		if (imageActivity != null && imageActivity.timeTask != null) {
			if (touching)
				imageActivity.timeTask.timeCondition = false;
			imageActivity.timeFlag = touching;
		}
	}
}
