/*
 * Draws a fully transparent 50 by 50 square at the origin, so the drawable shows nothing; alpha
 * and color filter calls do nothing, and opacity is reported as transparent.
 */
package com.daltatra.m.component.slidemenu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

// 透明的指示标志，只画一个不可见的矩形
public class CustomUpIndicator extends Drawable {
	private RectF mRect = new RectF();
	/**
	 * Shared by every instance and used directly in draw, so it must be assigned before the first
	 * draw.
	 */
	public static Paint mPaint;

	@Override
	public void draw(Canvas canvas) {
		// 设置画笔的alpha值为透明
		mPaint.setARGB(0, 255, 0, 0);
		// 设置矩形的四个角
		mRect.left = 0 ;
		mRect.top = 0;
		mRect.right = 50;
		mRect.bottom = 50;
		canvas.drawRect(mRect, mPaint);
		

	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}
}
