/*
 * Draws a grey track over the padded area, then an orange part from the left that covers
 * progress/max of the track's width. setMax and setProgress only store the value and invalidate;
 * clamping happens only at draw time.
 */
package com.dorrora.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat horizontal bar filled from the left by progress out of max.
 */
public class ProgressBarDetermininate extends View {

	/**
	 * Defaults to 100, so progress works as a percentage without a setMax call.
	 */
	private int mMax = 100;
	private int mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ProgressBarDetermininate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	/**
	 * @param progress clamped to 0..max when drawn
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content gets a 4dp high bar
		int height = Math.round(4 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
		// Width takes what the parent offers, or the minimum width when unspecified. Height
		// resolves the 4 dp bar plus padding against the spec, so an exact height wins and an
		// at-most height caps it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		mPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawRect(left, top, right, bottom, mPaint);
		// A max of 0 or less would divide by zero or invert the ratio, and progress of 0 or less
		// fills nothing, so in these cases only the track shows.
		if (mMax > 0 && mProgress > 0) {
			// Values over max fill the whole track, because progress 150 of 100 is capped at 1.
			// Progress 30 of 100 on a 200 px track fills 60 px.
			float part = Math.min(1f, (float) mProgress / mMax);
			mPaint.setColor(Color.rgb(0xFF, 0x88, 0x00));
			canvas.drawRect(left, top, left + (right - left) * part, bottom, mPaint);
		}
	}
}
