/*
 * Draws a data series as a line that grows by one point each frame, with a marker bitmap centred
 * on every point from the first frame on. The Path and index persist between draw calls, so one
 * instance animates only once and then keeps redrawing the completed path.
 */
package com.dorrora.member.widget.graphical.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;

public class LazyLineRender extends BaseRender {

	private Paint mLinePaint;

	private Paint mCirclePaint;

	private Path mLinePath;

	private PathEffect[] mEffects;

	private float mPhase;

	private float[] mPointX;

	private float[] mPointY;
	
	private int index = 0;

	private int mColor;
	
	/**
	 * Marker image; its halved width and height centre it on each point.
	 */
	private Bitmap mBitmap;
	
	private int mBitmapWidth;
	
	private int mBitmapHeight;

	public LazyLineRender(Bitmap point, float mMinX, float mMaxX, float mMinY, float mMaxY, float[] pointX,
			float[] pointY, int color) {
		super(mMinX, mMaxX, mMinY, mMaxY);
		mBitmap = point;
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		mPointX = pointX;
		mPointY = pointY;
		mEffects = new PathEffect[6];
		mColor = color;

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(8.0f);
		mLinePaint.setColor(mColor);
		// Alpha is set after the color, since setColor replaces the alpha as well.
		mLinePaint.setAlpha(229);
		
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(mColor);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mLinePath = new Path();

	}

	/**
	 * Fills e with path effects; in ComposePathEffect the second (corner) effect is applied first,
	 * then the dash.
	 */
	private void makeEffects(PathEffect[] e, float phase) {
		e[0] = null; // no effect
		e[1] = new CornerPathEffect(10);
		e[2] = new DashPathEffect(new float[] { 10, 5, 5, 5 }, phase);
		e[3] = new PathDashPathEffect(makePathDash(), 12, phase, PathDashPathEffect.Style.ROTATE);
		e[4] = new ComposePathEffect(e[2], e[1]);
		e[5] = new ComposePathEffect(e[3], e[1]);
	}

	/**
	 * A 12-by-8 arrow-like outline that PathDashPathEffect stamps every 12 px along the line,
	 * rotated to follow it.
	 */
	private Path makePathDash() {
		Path p = new Path();
		p.moveTo(4, 0);
		p.lineTo(0, -4);
		p.lineTo(8, -4);
		p.lineTo(12, 0);
		p.lineTo(8, 4);
		p.lineTo(0, 4);
		return p;
	}

	@Override
	public void draw(Canvas canvas, Paint mainPaint, int left, int top, int width, int height) throws InterruptedException {
		// Once index passes the point count, the finished path is redrawn without being rebuilt or
		// paced; with no points there is no path to build.
		if(index > mPointX.length || mPointX.length == 0) {
			canvas.drawPath(mLinePath, mLinePaint);
		} else {
			// Each call appends a new subpath from the first point through index points onto the
			// same Path. pointY must be at least as long as pointX.
			mLinePath = makeFollowPath(mLinePath, index);
			canvas.drawPath(mLinePath, mLinePaint);
			// Pauses the drawing thread while the canvas is still locked, so for 12 points the
			// line takes at least 13 frames of 25 ms to complete.
			Thread.sleep(25);
		}
			
		for (int i = 0; i < mPointX.length; i++) {
			canvas.drawBitmap(mBitmap, calculateCurrentX(mPointX[i]) - mBitmapWidth/2, 
					calculateCurrentY(mPointY[i]) - mBitmapHeight/2, new Paint());
		}
		// Counted even after the path is finished, so index keeps rising by one per frame.
		index++;

	}

	private Path makeFollowPath(Path p, int max) {
		p.moveTo(calculateCurrentX(mPointX[0]), calculateCurrentY(mPointY[0]));
		for (int i = 0; i < max; i++) {
			p.lineTo(calculateCurrentX(mPointX[i]), calculateCurrentY(mPointY[i]));
		}
		return p;
	}

}
