/*
 * Draws the chart's grid and axis labels on every frame: grey horizontal lines one y unit apart
 * rising from the origin, labelled from mStartY, then white vertical lines one x unit apart,
 * labelled with whole numbers from mMinX. All positions come from calculateX and calculateY, so
 * they depend on the sizes lazyInit sets before the first draw.
 */
package com.dorrora.member.widget.graphical.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorrora.member.R;
import com.dorrora.member.app.App;

public class GridRender extends BaseRender {

	private Paint mGridPaint;

	private Paint mTextPaint;

	private Paint mRectPaint;
	
	private final int mRectWidth = 10;
	private final int mRectHeight = 7;

	/**
	 * Only its height is read, as the vertical offset that places labels beside and below the
	 * lines.
	 */
	private Bitmap mRect;
	
	private final int mTextPading = 8;

	public GridRender() {
		mGridPaint = new Paint();
		mGridPaint.setAntiAlias(true);
		mGridPaint.setStyle(Paint.Style.FILL);
		mGridPaint.setAlpha(125);
		mGridPaint.setColor(Color.GRAY);
		mGridPaint.setStrokeWidth(1.0f);
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStrokeCap(Paint.Cap.ROUND);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(App.getInstance().getResources().getDimensionPixelSize(R.dimen.groth_title_font));
		mTextPaint.setStrokeWidth(3.0f);
		
		mRectPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		// The same label background the growth chart passes to the other constructor.
		mRect = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.background_number);
	}

	public GridRender(Bitmap rect, float mMinX, float mMaxX, float mMinY, float mMaxY) {
		super(mMinX, mMaxX, mMinY, mMaxY);
		this.mRect = rect;
		mGridPaint = new Paint();
		mGridPaint.setAntiAlias(true);
		mGridPaint.setStyle(Paint.Style.FILL);
		mGridPaint.setColor(Color.GRAY);
		mGridPaint.setAlpha(125);
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
		mTextPaint.setColor(App.getInstance().getResources().getColor(R.color.growth_text));
		mTextPaint.setTextSize(App.getInstance().getResources().getDimensionPixelSize(R.dimen.groth_title_font));
		mTextPaint.setStrokeWidth(App.mGridLineWidth);
		
		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setColor(Color.LTGRAY);
	}

	@Override
	public void draw(Canvas canvas, Paint mainPaint, int left, int top, int width, int height) {
		float X = mWidth + mMarginLeft;
		String value = "5";
		// Picks a sample string by the size of mMaxY: below 10 gives "5", 10 to 99 gives "50", and
		// 100 or more gives "100". Its text bounds, not each label's, set the box measured around
		// each label position.
		if(mMaxY < 100 && mMaxY >= 10) {
			value = "50";
		} else if(mMaxY >= 100) {
			value = "100";
		}
		// Reset each frame because the vertical-line loop below leaves this paint white and 4 px
		// wide.
		mGridPaint.setColor(Color.GRAY);
		mGridPaint.setStrokeWidth(1.0f);
		for (int i = 0; i <= mSplitY; i++) {
			canvas.drawLine(mMarginLeft, calculateY(i), X, calculateY(i), mGridPaint);
			if(i > 0) {
				Rect bounds = new Rect();
				String text = String.valueOf(mStartY + (i-1)*(int)mValueY);
				mTextPaint.getTextBounds(value, 0, value.length(), bounds);
				RectF rect = new RectF(mMarginLeft - bounds.width()/2 - 3, calculateY(i) - bounds.height()/2 - 3, 
						mMarginLeft + bounds.width()/2 + 3, calculateY(i) + bounds.height() /2 + 3);
				float w = mTextPaint.measureText(text);
				canvas.drawText(text, mMarginLeft - w - mTextPading, calculateY(i) + mRect.getHeight()/4, mTextPaint);
			}
		}

		// draw Y line
		float Y = mHeight + mMarginTop;
		mGridPaint.setColor(Color.WHITE);
		mGridPaint.setStrokeWidth(4.0f);
		for (int i = 0; i <= mSplitX; i++) {
			canvas.drawLine(calculateX(i), mMarginTop - 4, calculateX(i), Y + 4, mGridPaint);
			if(i > 0) {
				Rect bounds = new Rect();
				String text = String.valueOf((int)mMinX + i -1);
				mTextPaint.getTextBounds(value, 0, value.length(), bounds);
				RectF rect = new RectF(calculateX(i) - bounds.width()/2 - 3, Y - bounds.height()/2 - 3, 
						calculateX(i) + bounds.width()/2 + 3, bounds.height() /2 + Y + 3);
				
				float w = mTextPaint.measureText(text);
				canvas.drawText(text, calculateX(i) - w/2, Y + mRect.getHeight(), mTextPaint);
			}
		}
	}
}
