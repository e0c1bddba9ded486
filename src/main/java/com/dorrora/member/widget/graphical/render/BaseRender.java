package com.dorrora.member.widget.graphical.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

/**
 * A UI base class which is used to render chart lines. It defines an outline
 * and some coordinate basic info about the graphics chart. The default position
 * info is: Origin_X = padding-left; Origin_Y = (height - padding_bottom);
 */
public abstract class BaseRender {
	protected static final String TAG = "YLBaby";
	// GraphicalView's width without padding
	protected float mWidth;

	// GraphicalView's height without padding
	protected float mHeight;

	// GraphicalView's padding-left
	protected float mMarginLeft = 40;

	// GraphicalView's padding-right
	protected float mMarginRight = 30;

	// GraphicalView's padding-top
	protected float mMarginTop = 30;

	// GraphicalView's padding-bottom
	protected float mMarginBottom = 40;

	// point count which in the x axis
	protected int mSplitX = 13;

	// point count which in the y axis
	protected int mSplitY = 11; // 1,2,3 ......10

	// y轴上的第一条线的数值
	protected int mStartY = 0;

	// y轴上的最后一条线的数值
	protected int mEndY = 0;

	// x单位坐标点的值 = (mMaxX - mMinX) / (mSplitX -1);
	protected float mValueX = 1;

	// y单位坐标点的值 = (mMaxY - mMinY) / (mSplitY -1);
	protected float mValueY = 1;

	// x在最左边代表的值
	protected float mMinX = 0;

	// x在最右边代表的值
	protected float mMaxX = 0;

	// y在最底部代表的值
	protected float mMinY = 0;

	// y在最顶部代表的值
	protected float mMaxY = 0;

	// x轴单位间距
	protected float mUnitX;

	// y轴单位间距
	protected float mUnitY;

	// x轴坐标原点
	protected float Origin_X;

	// y轴坐标原点
	protected float Origin_Y;

	/*
	 * We need the graphical thread to lazy init once only
	 */
	private volatile boolean init = false;

	/**
	 * Render's defaut constructor
	 */
	public BaseRender() {

	}

	/**
	 * Sets the data range only; margins and split counts keep their defaults.
	 */
	public BaseRender(float mMinX, float mMaxX, float mMinY, float mMaxY) {
		this.mMinX = mMinX;
		this.mMaxX = mMaxX;
		this.mMinY = mMinY;
		this.mMaxY = mMaxY;
	}

	/**
	 * 由于用户只设置了像素的间隔值,而没有设置实际值间隔值,故这里采用inner算法。这个算法就是最贴近可实现切分值
	 * 算法依赖于mMinY, mMaxY和split三个参数
	 */
	public void lazyInit(int width, int height) {
		// The flag is set before computing, so the layout comes from the first size seen and later
		// size changes are ignored.
		if (!init) {
			init = true;
			mWidth = width - mMarginLeft - mMarginRight;
			mHeight = height - mMarginTop - mMarginBottom;
			Origin_X = mMarginLeft;
			Origin_Y = height - mMarginBottom;
			// The width is divided by mSplitX, not mSplitX - 1. For example, a width of 500 gives
			// mWidth 430 and mUnitX of about 33.08.
			mUnitX = mWidth / mSplitX;
			mUnitY = mHeight / mSplitY;
			calculateStartEnd();
			// With mMinX 0 and mMaxX 12, each of the 12 steps is worth 1.
			mValueX = (mMaxX - mMinX) / (mSplitX - 1);
			Log.d("GraphicalView", "BaseRender mWidth " + mWidth + " mHeight " + mHeight 
					+ " mUnitX "  + mUnitX + " mUnitY "  + mUnitY + " mValueX " + mValueX + " mValueY " + mValueY
					+ " mStartY " + mStartY + " mEndY " + mEndY);
		}
	}

	private void calculateStartEnd() {

		// The y step is rounded up to a whole number when the range does not divide evenly. For
		// example, 0..25 over 10 gaps gives 2.5, which becomes 3. An empty range (min equal to
		// max) takes the rounded-up step of 1, never 0.
		if (mMaxY != mMinY && (mMaxY - mMinY) % (mSplitY - 1) == 0) {
			mValueY = (mMaxY - mMinY) / (mSplitY - 1);
		} else {
			mValueY = (int) ((mMaxY - mMinY) / (mSplitY - 1)) + 1;
		}

		// Integer division here. For 0..25, center = 12 and mStartY = 12 - 5*3 = -3.
		int center = (Math.round(mMaxY) + Math.round(mMinY)) / 2;
		mStartY = (int) (center - (mSplitY - 1) / 2 * mValueY);

		// The start is clamped to zero and the center recomputed so the span stays
		// (mSplitY-1)*mValueY. For 0..25 this gives center 15 and mEndY 30.
		if (mStartY < 0) {
			mStartY = 0;
			center = (int) ((mSplitY - 1) * mValueY / 2);
		}

		mEndY = (int) (center + (mSplitY - 1) / 2 * mValueY);
	}

	/**
	 * Translate axis to origin's coordinate
	 * 
	 * @param canvas
	 *            Load render background canvas
	 */
	protected void moveToOrigin(Canvas canvas) {
		canvas.translate(Origin_X, Origin_Y);
	}

	/**
	 * Calculate the current coordinate in canvas
	 * 
	 * @param pointX
	 *            means the index of the render touch point
	 * @return current x coordinate
	 */
	public float calculateCurrentX(float pointX) {
		return Origin_X + (pointX - mMinX + 1) * mUnitX;
	}

	/**
	 * Calculate the current coordinate in canvas
	 * 
	 * @param pointY
	 *            means the index of the render touch point
	 * @return current y coordinate
	 */
	public float calculateCurrentY(float pointY) {
		return mHeight + mMarginTop - (1 + (pointY - mStartY) / mValueY) * mUnitY;
	}

	/**
	 * Calculate the current coordinate in canvas
	 * 
	 * @param pointX
	 *            means the index of the render touch point
	 * @return current x coordinate
	 */
	public float calculateX(float pointX) {
		return Origin_X + ((pointX) * mUnitX);
	}

	/**
	 * Calculate the current coordinate in canvas
	 * 
	 * @param pointY
	 *            means the index of the render touch point
	 * @return current y coordinate
	 */
	public float calculateY(float pointY) {
		return mHeight + mMarginTop - pointY * mUnitY;
	}

	/**
	 * thread when draw the render
	 * 
	 * @param canvas
	 *            graphic source
	 * @param mainPaint
	 *            graphic pen(render body)
	 * @param left
	 *            clip frame left
	 * @param top
	 *            clip frame top
	 * @param width
	 *            clip frame width
	 * @param height
	 *            clip frame height
	 */
	public abstract void draw(Canvas canvas, Paint mainPaint, int left, int top, int width, int height)
			throws InterruptedException;

}
