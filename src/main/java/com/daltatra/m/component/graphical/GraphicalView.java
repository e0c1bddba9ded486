/*
 * A SurfaceView that repaints a list of chart renders on its own thread for as long as its surface
 * exists: creating the surface starts a new thread, and destroying it stops that thread and waits
 * for it. Each pass locks the canvas and clears it to white. It then gives every render the clip
 * size through lazyInit, lets each render draw and posts the canvas. Renders can be added or
 * removed from any thread, and a change shows up on the next pass.
 */
package com.daltatra.m.component.graphical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltatra.m.component.graphical.render.BaseRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于画出趋势图的自定义组件
 * 
 */
public class GraphicalView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * 用于控制SurfaceView
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * 保存画笔、点坐标的List
     */
    private List<BaseRender> renders;
    
    /**
     * 绘图线程
     */
    private GraphicalThread mGraphicalThread;
    
    private Rect mRect;

    public GraphicalView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.mSurfaceHolder = this.getHolder();
        this.mSurfaceHolder.addCallback(this);

        // Renders may be added or removed on another thread while the drawing thread walks the
        // list, so each list call is synchronized and the drawing thread walks a copy.
        renders = Collections.synchronizedList(new ArrayList<BaseRender>());
        mRect = new Rect();
    }

    /**
     * 增加Render
     * @param render
     */
    public void addRender(BaseRender render)
    {
        renders.add(render);
    }

    /**
     * 删除Render
     * @param render
     */
    public void removeRender(BaseRender render)
    {
        renders.remove(render);
    }
    
    public void removeAllRender()
    {
        renders.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch is consumed, so none is passed on to the parent view.
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        mGraphicalThread = new GraphicalThread(mSurfaceHolder);
        mGraphicalThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The flag is cleared, then this waits for the frame in progress, so the thread never
        // posts to a surface that is gone.
        mGraphicalThread.stopDrawing();
        try
        {
            mGraphicalThread.join();
        } catch (InterruptedException e)
        {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    class GraphicalThread extends Thread
    {
        private SurfaceHolder holder;
        /**
         * Cleared from the UI thread and read by the drawing loop, so it is volatile to make the
         * change seen.
         */
        private volatile boolean drawing;

        public GraphicalThread(SurfaceHolder holder)
        {
            this.holder = holder;
            drawing = true;
        }

        public synchronized void stopDrawing()
        {
            drawing = false;
        }

        @Override
        public void run()
        {

            while (drawing)
            {
                Canvas canvas = null;
                try
                {
                    synchronized (holder)
                    {
                        canvas = holder.lockCanvas();
                        canvas.drawColor(Color.WHITE);
                        
                        canvas.getClipBounds(mRect);
                        
                        final int top = mRect.top;
                        final int left = mRect.left;
                        final int width = mRect.width();
                        final int height = mRect.height();

                        for (BaseRender render : renders.toArray(new BaseRender[0]))
                        {

                            // lazyInit computes layout only on its first call, so a render keeps
                            // the size of the first frame it drew in; surfaceChanged ignores new
                            // sizes.
                            render.lazyInit(width, height);

                            // No paint is passed, as renders use their own; a render may sleep
                            // here, which paces the whole loop.
                            render.draw(canvas, null, left, top, width, height);

                        }
                    }
                } catch (Exception e)
                {
                    // A failing frame, including a render's InterruptedException, is only printed,
                    // and the loop goes on while drawing is set.
                    e.printStackTrace();
                } finally
                {
                    // The canvas is posted whenever it was locked, even after a failure part way,
                    // so the surface does not stay locked.
                    if (canvas != null)
                    {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

    }

}
