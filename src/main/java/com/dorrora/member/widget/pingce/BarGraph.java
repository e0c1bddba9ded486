/*
 * Draws a bar chart into a cached bitmap and maps touches back to bars. onDraw rebuilds the bitmap
 * only when none exists or shouldUpdate is set. Each rebuild lays out the axes, a nine-by-nine
 * grid, optional left labels, a green reference line and one column per Bar scaled against a fixed
 * maximum of 100, and stores each bar's hit area on the Bar. onTouchEvent reads those areas to
 * find the pressed bar, notifies the listener and sets shouldUpdate so the highlight is redrawn.
 * Only setBars and touches set shouldUpdate, so the other setters take effect at the next rebuild.
 */
package com.dorrora.member.widget.pingce;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 
 * The BarGraph view that renders the data from {@link Bar} objects into a
 * visualize graphics.
 * 
 * 
 */
public class BarGraph extends View {

    /**
     * Bars are drawn left to right in list order; the list reference is kept as given, so getBars
     * returns the same object.
     */
    private ArrayList<Bar> points = new ArrayList<Bar>();

    /**
     * When non-empty, onDraw reads indices 0 to 8, so the list must hold at least nine entries.
     */
    private ArrayList<String> rightTitles = new ArrayList<String>();

    /**
     * Index of the pressed bar, or -1 for none; onDraw highlights it only while a listener is set.
     */
    private int indexSelected = -1;

    private boolean showBarText = true;

    private Paint paint = new Paint();

    private Rect barRect;

    private Path path = new Path();

    private OnBarClickedListener listener;

    /**
     * Forces onDraw to rebuild fullImage; it is cleared at the end of each rebuild.
     */
    public boolean shouldUpdate = false;

    /**
     * When showBarText is true, only the first character is measured to reserve space above the
     * bars, so it must not be empty.
     */
    private String unit = "$";

    private Boolean append = false;

    private Rect scratchRect = new Rect();

    private Rect textBounds = new Rect();

    /**
     * Cached rendering of the whole chart, sized to the view when rebuilt; every onDraw draws it
     * onto the canvas.
     */
    private Bitmap fullImage;

    /**
     * Grid step for the reference line: 1 puts it on the X axis, each step up adds one grid row,
     * and the default 0 puts it one row below the axis.
     */
    private int averageIndex = 0; // 平均值线

    public BarGraph(Context context) {
        super(context);
    }

    public BarGraph(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public ArrayList<String> getRightTitles() {
        return rightTitles;
    }

    public void setRightTitles(ArrayList<String> rightTitles) {
        this.rightTitles = rightTitles;
    }

    /**
     * @return the averageIndex
     */
    public int getAverageIndex() {
        return averageIndex;
    }

    /**
     * @param averageIndex the averageIndex to set
     */
    public void setAverageIndex(int averageIndex) {
        this.averageIndex = averageIndex;
    }

    /**
     * Set the visibility of the bar data
     */
    public void setShowBarText(boolean showBarText) {
        this.showBarText = showBarText;
    }

    /**
     * Set the array list of points for the graph.
     * 
     * @param points points for the graph
     */
    public void setBars(ArrayList<Bar> points) {
        this.points = points;
        // Marking the cache stale before posting the redraw is what makes the new bars appear
        // instead of the old bitmap.
        shouldUpdate = true;
        postInvalidate();
    }

    /**
     * Set the unit used to represent the bars (% or $)
     * 
     * @param unit unit used for the bar graph
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return this.unit;
    }

    /**
     * Set whether the unit is appended.
     */
    public void appendUnit(Boolean append) {
        this.append = append;
    }

    public Boolean isAppended() {
        return this.append;
    }

    /**
     * Get the array list of points on the graph.
     * 
     * @return the array list of points in the graph
     */
    public ArrayList<Bar> getBars() {
        return points;
    }

    @Override
    public void onDraw(Canvas canvas) {
        System.out.println("Bar Graph ondraw()");
        // Rebuild only when no cached bitmap exists or a change was flagged; otherwise the
        // previous image is reused as is.
        if (fullImage == null || shouldUpdate == true) {
            fullImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bufferCanvas = new Canvas(fullImage);
            bufferCanvas.drawColor(Color.TRANSPARENT);
            float max = 100.0f;
            float padding = 20f;
            int startPadding = 50;
            float barHeight = 0f;
            // Reserves room for size-40 text above the tallest bar: the height of the unit's first
            // glyph plus 26 pixels.
            if (showBarText) {
                paint.setTextSize(40.0f);
                paint.getTextBounds(unit, 0, 1, textBounds);
                barHeight = (float) BarGraph.this.getHeight() - padding
                        - Math.abs(textBounds.top - textBounds.bottom) - 26.0f;
            } else {
                barHeight = (float) BarGraph.this.getHeight() - padding;
            }
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(2f);
            paint.setAntiAlias(true);

            // The X axis runs at height-10 from x=50 to the right edge minus 10, and the Y axis
            // rises at x=50 up to y=10.
            bufferCanvas.drawLine(startPadding, BarGraph.this.getHeight() - padding + 10,
                    BarGraph.this.getWidth() - 10, BarGraph.this.getHeight() - padding + 10, paint);
            bufferCanvas.drawLine(startPadding, BarGraph.this.getHeight() - padding + 10, startPadding, 10,
                    paint);

            paint.setColor(Color.LTGRAY);// 网格颜色
            int py = (int) (BarGraph.this.getHeight() - padding + 10);// 点y坐标
            // For a height of 200 and a width of 510: py1 = 180/9 = 20 and px = 450/9 = 50, so the
            // grid spans y 190 to 10 and x 50 to 500. Integer division leaves any remainder unused
            // at the top and right.
            int py1 = (int) (BarGraph.this.getHeight() - padding) / 9;
            int px = (BarGraph.this.getWidth() - startPadding - 10) / 9;
            int tempy = py;// 网格底部y坐标
            int tempy2 = py - py1 * 9;// 100处的y坐标
            int tempx2 = startPadding + px * 9;// 最大的x坐标
            // Each pass draws one horizontal line a row higher and one vertical line a column
            // further right.
            for (int i = 1; i <= 9; i++) { // 画9条线，y轴最高值为100
                paint.setAlpha(100);// 网格线的透明度
                py -= py1;
                bufferCanvas.drawLine(startPadding, py, tempx2, py, paint);
                int px1 = startPadding + px * i;
                bufferCanvas.drawLine(px1, tempy, px1, tempy2, paint);

                if (rightTitles != null && rightTitles.size() > 0) {
                    String strTitle = rightTitles.get(i - 1);
                    paint.setTextSize(20);
                    paint.setAlpha(255);
                    // Right-aligns the label against the Y axis. Label i-1 sits on grid row i-1,
                    // so the first lies on the X axis and the ninth one row below the top line.
                    int rx = (int) (startPadding - paint.measureText(strTitle));
                    int ry = tempy - (i - 1) * py1;
                    bufferCanvas.drawText(strTitle, rx, ry, paint);
                }
            }
            paint.setColor(Color.BLACK);
            // 正常区
            String averageLabel = "正常区";
            paint.setTextSize(16);
            // With averageIndex 5 and py1 20, ry = 190 - 80 = 110, the height of the fifth label.
            // The caption sits 10 pixels above the line, flush with the grid's right edge.
            int ry = tempy - (averageIndex - 1) * py1; // y坐标
            int rx = (int) (tempx2 - paint.measureText(averageLabel));
            bufferCanvas.drawText(averageLabel, rx, ry - 10, paint);

            paint.setColor(Color.GREEN);
            // Thickens the stroke by 2 for the reference line, then restores it so later drawing
            // keeps the old width.
            float tempWidth = paint.getStrokeWidth();
            paint.setStrokeWidth(2f + tempWidth);
            bufferCanvas.drawLine(startPadding, ry, tempx2, ry, paint);
            paint.setStrokeWidth(tempWidth);
            // For a width of 510 and px 50: (510 - 50 - 150) / 12 = 25 after integer division, so
            // bars are 37.5 wide with 50-pixel gaps, and the first starts at 40 + 75 = 115.
            float tempBarWidth = (BarGraph.this.getWidth() - startPadding - px * 3) / 12;
            float barWidth = 1.5f * tempBarWidth;
            float paddingWidth = 2.0f * tempBarWidth;
            barRect = new Rect();
            // The one Path gathers a column rectangle per bar and is handed to every Bar, so it is
            // reset only here, before the loop.
            path.reset();

            int count = 0;
            for (Bar bar : points) {
                int px2 = (int) (40 + 1.5 * px);
                // Bar height scales value/100 against barHeight, measured up from height-20. With
                // barHeight 180 and value 50, the top is 180 - 90 = 90, and the bottom is on the X
                // axis.
                Rect rect = new Rect((int) (count * paddingWidth + px2 + count * barWidth),
                        (int) (BarGraph.this.getHeight() - padding - (bar.getValue() / max) * barHeight),
                        (int) (count * paddingWidth + px2 + (count + 1) * barWidth), tempy);
                barRect.set(rect);
                Rect rect2 = new Rect((int) (count * paddingWidth + px2 + count * barWidth),
                        tempy2, (int) (count * paddingWidth + px2 + (count + 1) * barWidth),
                        (int) (BarGraph.this.getHeight() - padding));
                path.addRect(
                        new RectF((int) (count * paddingWidth + px2 + count * barWidth), tempy2,
                                (int) (count * paddingWidth + px2 + (count + 1) * barWidth),
                                (int) (BarGraph.this.getHeight() - padding + 10)), Path.Direction.CW);

                bar.setPath(path);
                // Hit area for touches: the bar's full column from the grid top down to the X
                // axis.
                bar.setRegion(new Region((int) (count * paddingWidth + px2 + count * barWidth),
                        tempy2, (int) (count * paddingWidth + px2 + (count + 1) * barWidth),
                        (int) (BarGraph.this.getHeight() - padding + 10)));
                paint.setColor(Color.LTGRAY);
                paint.setAlpha(180);
                bufferCanvas.drawRect(rect2, paint);
                paint.setColor(bar.getColor());
                paint.setAlpha(255);
                bufferCanvas.drawRect(barRect, paint);
                // Tints the pressed bar's column translucent blue, but only while a listener is
                // registered.
                if (indexSelected == count && listener != null) {
                    System.out.println("IndexSelect is :" + indexSelected);
                    System.out.println("count is :" + count);
                    paint.setColor(Color.parseColor("#33B5E5"));
                    paint.setAlpha(100);
                    bufferCanvas.drawRect(rect2, paint);
                    paint.setAlpha(255);
                }
                count++;
            }
            shouldUpdate = false;
        }
        canvas.drawBitmap(fullImage, 0, 0, null);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*
         * 获得当前点的坐标
         */
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        // check to see what bar was pressed
        int count = 0;
        // Region.setPath clips the shared path to this bar's stored column, so only the bar's own
        // column counts as a hit.
        for (Bar bar : points) {

            Region region = new Region();
            region.setPath(bar.getPath(), bar.getRegion());

            // A press inside a column selects it and reports its index at once, without waiting
            // for release.
            if (region.contains(point.x, point.y) && event.getAction() == MotionEvent.ACTION_DOWN) {
                indexSelected = count;
                if (listener != null) {
                    listener.onClick(indexSelected);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (region.contains(point.x, point.y) && listener != null) {

                } else {
                    indexSelected = -1;
                }
            }
            count++;
        }
        // Only press and release force a rebuild; moves change nothing visible.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            shouldUpdate = true;
            this.postInvalidate();
        }
        // Consuming every event, including the first press, keeps later release events coming to
        // this view.
        return true;
    };

    public void setOnBarClickedListener(OnBarClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position in the bars list of the bar pressed, called on press.
     */
    public interface OnBarClickedListener {
        public void onClick(int index);
    }
}
