/*
 * Shows one segment at a time and moves to the next every 3 s through a Runnable that posts itself
 * on the view's own queue.
 */
package com.example.bll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 逐条滚动显示的文本，各条之间以"k#"分隔 */
public class ScrollTextView extends TextView {
	private String[] texts = {};
	private int index;

	private Runnable next = new Runnable() {
		public void run() {
			// The index wraps with modulo, so three segments cycle 0, 1, 2, 0.
			index = (index + 1) % texts.length;
			setText(texts[index]);
			postDelayed(this, 3000);
		}
	};

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollText(String text) {
		// Removing the pending callback first stops repeated calls from running two cycles at
		// once. A single segment never schedules a cycle.
		removeCallbacks(next);
		texts = text.split("k#");
		index = 0;
		setText(texts[0]);
		if (texts.length > 1)
			postDelayed(next, 3000);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}

