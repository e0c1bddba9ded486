/*
 * Recomputes the ring's square bounds from the current size and padding on every draw, so the ring
 * follows resizes. It paints a grey full circle, then an orange arc of progress/max times 360
 * degrees, then the title on the ring's centre. setTitle and setProgress call invalidate so each
 * change triggers that redraw.
 */
package com.dorrora.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A determinate ProgressBar drawn as a ring that fills clockwise from the top by progress out of
 * max, with a title such as "2/5" in its centre.
 */
public class CircularProgressBar extends ProgressBar {

	/**
	 * Never null: setTitle maps null to "", so drawText always gets a string.
	 */
	private String mTitle = "";
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every draw so onDraw allocates no new rectangle.
	 */
	private final RectF mRingBounds = new RectF();

	public CircularProgressBar(Context context, AttributeSet attrs) {
		// the horizontal style is determinate, so setProgress takes effect
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mTitlePaint.setColor(Color.DKGRAY);
		mTitlePaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param title text drawn in the centre of the ring
	 */
	public void setTitle(String title) {
		mTitle = title == null ? "" : title;
		invalidate();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// invalidate makes sure the custom onDraw runs again with the new value.
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		// The stroke is a tenth of the square's side: a 200 px square gives a 20 px ring.
		float stroke = size / 10;
		// The oval is inset by half the stroke on each side because the stroke is centred on the
		// arc path; without the inset, half the ring would be clipped. With size 200 and stroke
		// 20, the oval is 180 px wide and starts 10 px in.
		float left = getPaddingLeft() + (width - size) / 2 + stroke / 2;
		float top = getPaddingTop() + (height - size) / 2 + stroke / 2;
		mRingBounds.set(left, top, left + size - stroke, top + size - stroke);
		mRingPaint.setStrokeWidth(stroke);

		mRingPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawArc(mRingBounds, 0, 360, false, mRingPaint);
		// Skipping max 0 avoids a division by zero. Progress 3 of max 4 sweeps 270 degrees,
		// starting at -90, the top.
		if (getMax() > 0) {
			mRingPaint.setColor(Color.rgb(0xFF, 0x88, 0x00));
			canvas.drawArc(mRingBounds, -90, 360f * getProgress() / getMax(), false, mRingPaint);
		}

		mTitlePaint.setTextSize(size / 4);
		// ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline down until the text's middle sits on the ring's centre.
		float baseline = mRingBounds.centerY() - (mTitlePaint.descent() + mTitlePaint.ascent()) / 2;
		canvas.drawText(mTitle, mRingBounds.centerX(), baseline, mTitlePaint);
	}
}
