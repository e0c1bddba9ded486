package com.dorrora.member.widget.graphical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorrora.member.widget.graphical.render.BaseRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SurfaceView that repaints every registered render in a loop on a background thread for as long
 * as the surface exists.
 */
public class GraphicalView extends SurfaceView implements SurfaceHolder.Callback {
	private List<BaseRender> renders;
	private SurfaceHolder mSurfaceHolder;
	private Rect mRect;
	private GraphicalThread mGraphicalThread;

	public GraphicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		// Renders are added and removed from the caller's thread while the drawing thread iterates
		// them, hence the synchronized wrapper.
		renders = Collections.synchronizedList(new ArrayList<BaseRender>());
		mRect = new Rect();
	}

	public void addRender(BaseRender render) {
		renders.add(render);
	}

	public void removeRender(BaseRender render) {
		renders.remove(render);
	}
	
	public void removeAllRender() {
		renders.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every touch so the gesture is not passed on to parent views.
		return true;
	}
	
	

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh thread starts each time the surface is created; surfaceDestroyed clears its flag
		// and waits for its last frame.
		mGraphicalThread = new GraphicalThread(mSurfaceHolder);
		mGraphicalThread.start();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mGraphicalThread.stopDrawing();
		// The surface is released once this returns, so the frame being drawn must be posted first.
		try {
			mGraphicalThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	class GraphicalThread extends Thread {

		private SurfaceHolder holder;
		private volatile boolean drawing;

		public GraphicalThread(SurfaceHolder holder) {
			this.holder = holder;
			drawing = true;
		}

		public synchronized void stopDrawing() {
			drawing = false;
		}

		@Override
		public void run() {
			// The volatile flag is re-read once per frame, so a stop takes effect after the
			// current frame is posted.
			while (drawing) {
				Canvas canvas = null;
				try {
					synchronized (holder) {
						canvas = holder.lockCanvas();
						canvas.drawColor(Color.WHITE);
						canvas.getClipBounds(mRect);
						int top = mRect.top;
						int left = mRect.left;
						int width = mRect.width();
						int height = mRect.height();
						// lazyInit runs every frame, but each render computes its layout only
						// once, from the first frame's clip size.
						// A copy taken under the list's lock, so renders added or removed meanwhile
						// wait for the next frame.
						for (BaseRender render : renders.toArray(new BaseRender[0])) {
							render.lazyInit(width, height);
							render.draw(canvas, null, left, top, width, height);
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}finally {
					// Only a canvas that was actually locked may be posted back.
					if(canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}
	
}
