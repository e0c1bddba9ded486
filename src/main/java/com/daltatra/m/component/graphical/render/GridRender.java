/*
 * Draws the chart's grid and axis labels from the layout the base class computes: horizontal lines
 * for Y indices 0 to mSplitY and vertical lines for X indices 0 to mSplitX. Each line but the
 * first gets a label on a rounded box, with Y values along the left margin and X values along the
 * bottom edge. Boxes are sized from a sample string picked by mMaxY, so every box is the same size
 * whatever its label.
 */
package com.daltatra.m.component.graphical.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.dorrora.member.R;
import com.dorrora.member.app.App;

public class GridRender extends BaseRender
{

    /**
     * 刻度线的画笔
     */
    private Paint mGridPaint;
    private Paint mTextPaint;
    
    private Paint mRectPaint;
    
    /**
     * Label background; draw reads only its height, and a quarter of it lowers each label's
     * baseline.
     */
    private Bitmap mRect;

    private final int mRectWidth = 10;
    private final int mRectHeight = 7;
    
    public GridRender()
    {
        // With no label background given, a blank one of the default size sets the label offset.
        mRect = Bitmap.createBitmap(mRectWidth, mRectHeight, Bitmap.Config.ALPHA_8);

        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(true);
        mGridPaint.setStyle(Paint.Style.FILL);
        mGridPaint.setAlpha(125);
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(16);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setStrokeWidth(3);
        
        mRectPaint = new Paint();
        mTextPaint.setAntiAlias(true);
    }
    
    /**
     * @param rect 刻度文字背景的长方形
     * @param minX
     * @param maxX
     * @param minY
     * @param maxY
     */
    public GridRender(Bitmap rect, float minX, float maxX, float minY, float maxY)
    {
        super(minX, maxX, minY, maxY);

        mRect = rect;
        
        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(true);
        mGridPaint.setStyle(Paint.Style.FILL);
        mGridPaint.setColor(Color.GRAY);
        // Alpha comes after the color, since setColor also replaces the alpha.
        mGridPaint.setAlpha(125);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(App.getInstance().getResources().getDimensionPixelSize(R.dimen.groth_title_font));
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setStrokeWidth(App.mGridLineWidth);
        
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(Color.LTGRAY);
    }
    
    @Override
    public void draw(Canvas canvas, Paint mainPaint, int left, int top, int width, int height)
    {
        // 所有水平分割线
        float X = mWidth + mMarginLeft;
        // Sample for the box size: one digit below 10, two digits for 10 to 99, three from 100.
        String txt01 = "5";
        
        if (mMaxY < 100 && mMaxY >= 10)
        {
            txt01 = "50";
        } else if (mMaxY >= 100)
        {
            txt01 = "100";
        }
        
        for (int i = 0; i <= mSplitY; i++)
        {
            canvas.drawLine(mMarginLeft, calculateY(i), X, calculateY(i), mGridPaint);
            // 绘制纬线旁边标注的数字
            if (i > 0)
            {
                Rect r1 = new Rect();
                // Row i shows mStartY + (i - 1) steps: with start 0 and step 5, row 1 shows 0 and
                // row 11 shows 50, the mEndY value; the int cast loses nothing, since steps are
                // whole.
                String text = String.valueOf(mStartY + (i - 1) * (int) mValueY);

                mTextPaint.getTextBounds(txt01, 0, txt01.length(), r1);

                // The box is the sample's bounds plus 3 px a side, centred where the line meets
                // the left margin; bounds of 18 by 12 give a 24 by 18 box.
                RectF frameToDraw = new RectF(mMarginLeft - r1.width()
                        / 2 - 3, calculateY(i) - r1.height() / 2 - 3, mMarginLeft + r1.width() / 2 + 3,
                        calculateY(i) + r1.height() / 2 + 3);
                
                canvas.drawRoundRect(frameToDraw, 3, 3, mRectPaint);

                float textWidth = mTextPaint.measureText(text);
                // The text is centred on the margin; the baseline offset uses integer division, so
                // the default 7 px bitmap gives 1 px.
                canvas.drawText(text, mMarginLeft - textWidth / 2, calculateY(i) + +(mRect.getHeight() / 4), mTextPaint);
            }
        }
        
        // 画出纵坐标对应的直线
        float Y = mHeight + mMarginTop;
        for (int i = 0; i <= mSplitX; i++)
        {
            canvas.drawLine(calculateX(i), mMarginTop, calculateX(i), Y, mGridPaint);

            // 绘制经线旁边标注的数字
            if (i > 0)
            {
                Rect r1 = new Rect();
                // Column i shows (int) mMinX + i - 1; for a whole mMinX, that is where
                // calculateCurrentX puts the value.
                String text = String.valueOf((int) mMinX + i - 1);
                
                mTextPaint.getTextBounds(txt01, 0, txt01.length(), r1);
                
                RectF frameToDraw = new RectF(calculateX(i) - r1.width()
                        / 2 - 3, Y - r1.height() / 2 - 3, calculateX(i) + r1.width() / 2 + 3,
                        Y + r1.height() / 2 + 3);
                canvas.drawRoundRect(frameToDraw, 3, 3, mRectPaint);
                
                float textWidth = mTextPaint.measureText(text);

                canvas.drawText(text, calculateX(i) - textWidth / 2, Y + (mRect.getHeight() / 4), mTextPaint);
            }
        }
    }

}
