/*
 * Sizes the pie as the largest circle centred in the padded area. Each slice's sweep is its value
 * over the sum of the non-negative values. Drawing starts at -90 degrees and adds each sweep to
 * the next start, so the slices follow list order and together close the circle.
 */
package com.dorrora.member.widget.pingce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws {@link PieSlice}s as a pie, clockwise from the top, each slice's angle in proportion to
 * its value. When all values are 0 an empty grey disc is drawn.
 */
public class PieGraph extends View {

    private ArrayList<PieSlice> slices = new ArrayList<PieSlice>();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF oval = new RectF();

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlices(ArrayList<PieSlice> slices) {
        // Stores the caller's list, which must not be null because onDraw iterates it.
        // postInvalidate allows this call from a non-UI thread.
        this.slices = slices;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        // Centres the square along the longer side: a 300 by 200 area gives a 200 px circle
        // starting 50 px in.
        float left = getPaddingLeft() + (width - size) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        oval.set(left, top, left + size, top + size);

        float total = 0;
        for (PieSlice slice : slices) {
            // Negative values count as 0, here and in the sweep, so they neither shrink the total
            // nor draw backwards.
            total += Math.max(0, slice.getValue());
        }
        paint.setStyle(Paint.Style.FILL);
        if (total <= 0) {
            paint.setColor(Color.LTGRAY);
            canvas.drawOval(oval, paint);
            return;
        }
        float start = -90;
        for (PieSlice slice : slices) {
            // Values 1, 1 and 2 give sweeps of 90, 90 and 180 degrees, starting at -90, 0 and 90.
            float sweep = 360 * Math.max(0, slice.getValue()) / total;
            paint.setColor(slice.getColor());
            // useCenter true draws a wedge to the centre rather than only the rim.
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
