/*
 * Draws a polyline that grows by one data point per frame, with a marker bitmap on every point
 * from the first frame on. Each draw call extends the path, draws it, sleeps 25 ms and then
 * advances index. Once index passes the point count, the stored path is only redrawn. Points go
 * through the base class mapping, so lazyInit must run before draw.
 */
package com.daltatra.m.component.graphical.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;

public class LazyLineRender extends BaseRender
{
    /**
     * 折线的颜色
     */
    private int mColor;
    /**
     * 绘折线的画笔
     */
    private Paint mLinePaint;
    /**
     * 绘点的画笔
     */
    private Paint mCirclePaint;
    /**
     * 折线要经过的点X坐标
     */
    private float[] mPointX;
    /**
     * 折线的点Y坐标
     */
    private float[] mPointY;
    /**
     * 圆点的bitmap对象
     */
    private Bitmap mBitmap;
    /**
     * 圆点bitmap的宽度和高度
     */
    private int mBitmapWidth, mBitmapHeight;

    private Path mLinePath;
    
    private PathEffect[] mEffects;
    
    private float mPhase;
    private int index = 0;
    
    /**
     * y needs as many entries as x, and x needs at least one, since the first point is read on the
     * first frame.
     */
    public LazyLineRender(Bitmap bitmap, float minX, float maxX, float minY, float maxY, float[] x, float[] y,
            int color)
    {
        super(minX, maxX, minY, maxY);
        mBitmap = bitmap;
        mBitmapWidth = mBitmap.getWidth();
        mBitmapHeight = mBitmap.getHeight();
        mPointX = x;
        mPointY = y;
        mEffects = new PathEffect[6];
        mColor = color;
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(12f);
        mLinePaint.setColor(mColor);
        // Set after setColor, which would overwrite it.
        mLinePaint.setAlpha(229);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(mColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mLinePath = new Path();
    }
    
    /**
     * The slots hold no effect, corners rounded at radius 10, a 10, 5, 5, 5 dash shifted by phase,
     * and the makePathDash shape stamped every 12 px along the path. The last two slots apply the
     * dash and the stamp after corner rounding.
     */
    private void makeEffects(PathEffect[] e, float phase)
    {
        e[0] = null;  // no effect
        e[1] = new CornerPathEffect(10);
        e[2] = new DashPathEffect(new float[] { 10, 5, 5, 5 }, phase);
        e[3] = new PathDashPathEffect(makePathDash(), 12, phase, PathDashPathEffect.Style.ROTATE);
        e[4] = new ComposePathEffect(e[2], e[1]);
        e[5] = new ComposePathEffect(e[3], e[1]);
    }
    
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
    public void draw(Canvas canvas, Paint mainPaint, int left, int top, int width, int height)
            throws InterruptedException
    {
        // For n points, frames with index 0 to n grow the path, n + 1 frames in all; later frames
        // only redraw it.
        if(index > mPointX.length)
        {
            canvas.drawPath(mLinePath, mLinePaint);
        }else
        {
            mLinePath = makeFollowPath(mLinePath,index);
            canvas.drawPath(mLinePath, mLinePaint);
            // This sleep holds up the whole drawing loop, so every render in the view repaints at
            // most once per 25 ms while the line grows.
            Thread.sleep(25);
        }

        for (int i = 0; i < mPointX.length; i++)
        {
            canvas.drawBitmap(mBitmap, calculateCurrentX(mPointX[i]) - mBitmapWidth / 2, calculateCurrentY(mPointY[i])
                    - mBitmapHeight / 2, new Paint());
        }
        
        index++;
    }
    
    private Path makeFollowPath(Path path,int len) {
        // The path is not cleared, so each call appends a move to the first point and lines
        // through the first len points; len 0 adds only the move.
        path.moveTo(calculateCurrentX(mPointX[0]),
                calculateCurrentY(mPointY[0]));
        for(int i = 0;i < len;i++)
        {
            path.lineTo(calculateCurrentX(mPointX[i]),
                    calculateCurrentY(mPointY[i]));
        }
        
        return path;
    }
}
