/*
 * Holds the chart layout that each render shares: margins, plot size, origin, grid spacing and a Y
 * scale. All but the margins are computed once from the canvas size on the first lazyInit call.
 * The Y scale is a whole-number step per grid row, centred on the data range and clamped at zero.
 * The calculate methods then map data values or grid indices to canvas pixels for subclasses to
 * draw with.
 */
package com.daltatra.m.component.graphical.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public abstract class BaseRender
{
    protected static final String TAG = "YLBaby";
    
    /**
     * 图表四周的间距
     */
    protected float mMarginLeft = 20;
    protected float mMarginRight = 20;
    protected float mMarginTop = 20;
    protected float mMarginBottom = 20;

    /**
     * 图表的画布部分的宽度和高度，不包含间距
     */
    protected float mWidth;
    protected float mHeight;

    /**
     * 原点坐标
     */
    protected float Origin_X;
    protected float Origin_Y;
    
    /**
     * 每个刻度在X轴、Y轴上的长度
     */
    protected float mUnitX;
    protected float mUnitY;
    
    /**
     * Grid intervals per axis; column and row 0 sit at the origin, so data begins one unit in.
     */
    protected int mSplitX = 13;
    protected int mSplitY = 11;
    protected int mStartY = 0;
    protected int mEndY = 0;
    
    /**
     * 每个点在X轴、Y轴的值的跨度
     */
    protected float mValueX = 1;
    protected float mValueY = 1;
    
    /**
     * 所有X值的最小值
     */
    protected float mMinX = 0;
    /**
     * 所有X值的最大值
     */
    protected float mMaxX = 0;
    /**
     * 所有Y值的最小值
     */
    protected float mMinY = 0;
    /**
     * 所有Y值的最大值
     */
    protected float mMaxY = 0;

    private volatile boolean init = false;
    
    public BaseRender()
    {
        
    }

    public BaseRender(float minX, float maxX, float minY, float maxY)
    {
        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;
    }
    
    /**
     * 首次绘制时根据画布大小计算图表尺寸和刻度
     */
    public void lazyInit(int width,int height)
    {
        if (!init)
        {
            init = true;
            // 图表画布部分的宽度和高度
            mWidth = width - mMarginLeft - mMarginRight;
            mHeight = height - mMarginTop - mMarginBottom;
        
            // 原点坐标
            Origin_X = mMarginLeft;
            Origin_Y = height - mMarginBottom;

            mUnitX = mWidth / mSplitX;
            mUnitY = mHeight / mSplitY;
            
            calculateStartEnd();
            mValueX =(mMaxX - mMinX)/(mSplitX - 1);

            Log.d("GraphicalView", "BaseRender mWidth " + mWidth
                    + " mHeight " + mHeight + " mUnitX "
                     + mUnitX + " mUnitY "
                    + mUnitY + " mValueX " + mValueX + " mValueY " + mValueY + " mStartY " + mStartY
                    + " mEndY " + mEndY);
        }
    }
    
    private void calculateStartEnd()
    {
        // 刻度值向上取整，确保显示全部区域
        // An empty range (min equal to max) takes the rounded-up step of 1, never 0.
        if (mMaxY != mMinY && (mMaxY - mMinY) % (mSplitY - 1) == 0)
        {
            mValueY = (mMaxY - mMinY) / (mSplitY - 1);
        } else
        {
            mValueY = (int) ((mMaxY - mMinY) / (mSplitY - 1)) + 1;
        }

        // 确保y轴上下动态居中
        int center = (Math.round(mMaxY) + Math.round(mMinY)) / 2;
        // For Y from 3 to 48 with step 5: centre 51 / 2 = 25, start 25 - 25 = 0 and end 50.
        mStartY = (int) (center - ((mSplitY - 1) / 2) * mValueY);
        // 若起始点小于0，则变为0
        if (mStartY < 0)
        {
            mStartY = 0;
            // After clamping, the centre becomes half the span so the end still lies ten steps up:
            // Y from 0 to 6 gives step 1, and start -2 becomes 0, with end 10.
            center = (int) ((mSplitY - 1) * mValueY / 2);
        }

        mEndY = (int) (center + ((mSplitY - 1) / 2) * mValueY);
    }
    
    /**
     * 将画布坐标原点移动到图表原点
     */
    protected void moveToOrigin(Canvas canvas)
    {
        canvas.translate(Origin_X, Origin_Y);
    }

    /**
     * 返回数据点在画布中的X坐标
     * 
     * @param x
     */
    public float calculateCurrentX(float x)
    {
        // Value mMinX lands on grid column 1, one mUnitX right of the origin, where GridRender
        // labels it.
        return Origin_X + (x - mMinX + 1) * mUnitX;
    }

    /**
     * 返回数据点在画布中的Y坐标
     * 
     * @param y
     */
    public float calculateCurrentY(float y)
    {
        // mStartY sits one row above the origin line: with start 0, step 5, mUnitY 40 and origin Y
        // 460, y = 10 maps to 460 - 3 * 40 = 340.
        return mHeight + mMarginTop - (1 + (y - mStartY) / mValueY) * mUnitY;
    }
    
    /**
     * 只是简单的计算X坐标所在位置,但没有移动画笔的位置
     * 
     * @param x
     * @return
     */
    public float calculateX(float x)
    {
        return Origin_X + mUnitX * x;
    }

    /**
     * 只是计算简单的Y坐标所在位置，但没有移动画笔的位置
     * 
     * @param y
     * @return
     */
    public float calculateY(float y)
    {
        return mHeight + mMarginTop - mUnitY * y;
    }
    
    public abstract void draw(Canvas canvas,Paint mainPaint,int left,int top,int width,int height) throws InterruptedException;

}
