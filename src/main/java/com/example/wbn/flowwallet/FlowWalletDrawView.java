/*
 * Draws two arc gauges side by side: the wallet's available share on the left and the plan's used
 * share on the right, each with a label, a large value and two text lines below. The setters only
 * store strings and ratios, and the values appear at the view's next onDraw. Both gauges share one
 * Paint and one RectF, which drawGauge fully reconfigures on every call, so the order of the calls
 * doesn't matter.
 */
package com.example.wbn.flowwallet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.wbn.R;

/**
 * 流量钱包头部：左边钱包(可用/总量)，右边套餐(已用/总量)，各画一个圆弧表
 */
@SuppressWarnings("deprecation")
public class FlowWalletDrawView extends View {
	private String walletTotal = "", walletAvailable = "", walletFrozen = "";
	private float walletRatio;
	private String planAll = "", planUsed = "", planRemain = "";
	private float planRatio;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public FlowWalletDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWalletFlow(String total, String available, String frozen, float availableRatio) {
		walletTotal = total;
		walletAvailable = available;
		walletFrozen = frozen;
		walletRatio = availableRatio;
	}

	public void setPlanFlow(String all, String used, String remain, float usedRatio) {
		planAll = all;
		planUsed = used;
		planRemain = remain;
		planRatio = usedRatio;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float d = getResources().getDisplayMetrics().density;
		// 底部50dp留给两行文字
		float bottom = getHeight() - 50 * d;
		// The gauge centres sit at one quarter and three quarters of the width; a view 400 px wide
		// puts them at x 100 and x 300.
		drawGauge(canvas, getWidth() / 4f, bottom, d, walletRatio, getResources().getColor(R.color.flowwallet_blue),
				"可用流量", walletAvailable, "总量:" + walletTotal, "冻结:" + walletFrozen);
		drawGauge(canvas, getWidth() * 3 / 4f, bottom, d, planRatio, getResources().getColor(R.color.flowwallet_orange),
				"套餐已用", planUsed, "总量:" + planAll, "剩余:" + planRemain);
	}

	private void drawGauge(Canvas canvas, float cx, float bottom, float d, float ratio, int color,
			String label, String value, String line1, String line2) {
		// The radius fits both the half-width slot and half the gauge area, minus 12 dp of margin.
		// At width 400, height 300 and density 2, bottom is 200, so r = min(100, 100) − 24 = 76
		// and cy = 100.
		float r = Math.min(getWidth() / 4f, bottom / 2f) - 12 * d;
		float cy = bottom / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10 * d);
		paint.setColor(getResources().getColor(R.color.flowwallet_gray));
		// Angles run clockwise from 3 o'clock, so starting at 135° and sweeping 270° leaves the
		// gap at the bottom. The coloured arc uses the same start with the sweep scaled by ratio
		// clamped to 0..1; a ratio of 0.5 gives 135°.
		canvas.drawArc(oval, 135, 270, false, paint);
		paint.setColor(color);
		canvas.drawArc(oval, 135, 270 * Math.max(0, Math.min(1, ratio)), false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * d);
		paint.setColor(getResources().getColor(R.color.black));
		canvas.drawText(label, cx, cy - 8 * d, paint);
		// The two lines sit 20 dp and 40 dp below bottom, inside the strip reserved for them.
		canvas.drawText(line1, cx, bottom + 20 * d, paint);
		canvas.drawText(line2, cx, bottom + 40 * d, paint);
		paint.setTextSize(20 * d);
		paint.setColor(color);
		canvas.drawText(value, cx, cy + 18 * d, paint);
	}
}
