/*
 * setProgress clamps the value and invalidates the view. onDraw then draws a dark grey full ring
 * with a white arc over it, and both are sized from the view's current width and height on every
 * draw.
 */
package com.ralveria.cloudgameclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: an arc that fills the circle as progress goes from 0 to 100.
 */
public class RoundProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress) {
		// Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		mPaint.setStrokeWidth(stroke);
		// The stroke is centred on the oval. For example, a 200x200 view gets a stroke of 20 and
		// an oval from 20 to 180, leaving a 10-pixel margin.
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(Color.DKGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.WHITE);
		// The arc starts at -90 degrees, the top, and sweeps clockwise; a progress of 25 gives 90
		// degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
	}
}
