/*
 * Vertical layout that puts an inflated header above its content as child 0, hidden by a negative
 * top margin equal to the header's measured height. Touches go to the content until a downward
 * drag past the touch slop starts while the content is at its top. The header then follows the
 * finger, and a PULL, RELEASE and REFRESHING state machine swaps the arrow, text and spinner.
 * Lifting the finger in RELEASE shows the whole header and calls the listener, and the header
 * stays until onRefreshComplete is called.
 */
package com.example.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wbn.R;

/** 下拉刷新：内容在顶部时下拉，露出头部，拉过头部高度后松开即刷新 */
public class PullToRefreshView extends LinearLayout {
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	private View header;
	private ImageView image;
	private View progress;
	private TextView text;
	private int headerHeight;
	private int state = PULL;
	private float downY;
	private int touchSlop;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		image = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progress = header.findViewById(R.id.pull_to_refresh_progress);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		// A spec of 0 means UNSPECIFIED, so the header reports its natural height before any
		// layout pass.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		setState(PULL);
		setHeaderTop(-headerHeight);
	}

	/** 内容是否已在顶部 */
	private boolean isTop() {
		// The header is added in the constructor, before the inflated children, so index 1 is the
		// content. A missing content view counts as being at the top.
		View content = getChildAt(1);
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// downY is recorded from the DOWN event seen here and reused by onTouchEvent. No drag is
		// taken over while a refresh is running.
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			downY = e.getRawY();
		else if (e.getAction() == MotionEvent.ACTION_MOVE)
			return state != REFRESHING && e.getRawY() - downY > touchSlop && isTop();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (state != REFRESHING) {
				// The header moves half as far as the finger and never rises above its hidden
				// position. With a 120 px header, a 300 px drag gives dy 150 and RELEASE; a 200 px
				// drag gives dy 100 and PULL, with 20 px of the header still hidden.
				int dy = Math.max((int) (e.getRawY() - downY) / 2, 0);
				setHeaderTop(dy - headerHeight);
				setState(dy >= headerHeight ? RELEASE : PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting the finger while refreshing changes nothing.
			if (state == RELEASE) {
				setState(REFRESHING);
				setHeaderTop(0);
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			} else if (state == PULL) {
				setHeaderTop(-headerHeight);
			}
			break;
		}
		return true;
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}

	private void setState(int s) {
		state = s;
		image.setVisibility(s == REFRESHING ? View.GONE : View.VISIBLE);
		progress.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		if (s == PULL) {
			image.setImageResource(R.drawable.pulltorefresh_down_arrow);
			text.setText(R.string.pull_to_refresh_pull_down_label);
		} else if (s == RELEASE) {
			image.setImageResource(R.drawable.pulltorefresh_up_arrow);
			text.setText(R.string.pull_to_refresh_release_down_label);
		} else {
			text.setText(R.string.pull_to_refresh_refreshing_down_label);
		}
	}
}
