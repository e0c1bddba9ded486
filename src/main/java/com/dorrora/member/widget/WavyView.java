/*
 * A horizontal row of 28 image bars that flicker like an audio level meter. The constructors build
 * the bars with a resting drawable. play() starts a runnable on the view's handler, and pause()
 * stops it. Each tick of the runnable gives every child a random frame from wavyRes and then
 * re-posts itself.
 */
package com.dorrora.member.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrora.member.R;

import java.util.Random;

public class WavyView extends LinearLayout {
	/**
	 * These are the 60 animation frames, indexed 0 to 59. The runnable draws indices with
	 * nextInt(60), so any entry added beyond index 59 is never shown unless that bound changes
	 * too.
	 */
	int[] wavyRes = { 
			R.drawable.fm_done_progress_1,
			R.drawable.fm_done_progress_2, 
			R.drawable.fm_done_progress_3,
			R.drawable.fm_done_progress_4, 
			R.drawable.fm_done_progress_5, 
			R.drawable.fm_done_progress_6,
			R.drawable.fm_done_progress_7, 
			R.drawable.fm_done_progress_8,
			R.drawable.fm_done_progress_9,
			R.drawable.fm_done_progress_10,
			R.drawable.fm_done_progress_11, 
			R.drawable.fm_done_progress_12,
			R.drawable.fm_done_progress_13, 
			R.drawable.fm_done_progress_14,
			R.drawable.fm_done_progress_15, 
			R.drawable.fm_done_progress_16,
			R.drawable.fm_done_progress_17, 
			R.drawable.fm_done_progress_18, 
			R.drawable.fm_done_progress_19, 
			R.drawable.fm_done_progress_20, 
			R.drawable.fm_done_progress_21, 
			R.drawable.fm_done_progress_22, 
			R.drawable.fm_done_progress_23, 
			R.drawable.fm_done_progress_24,  
			R.drawable.fm_done_progress_25,  
			R.drawable.fm_done_progress_26,  
			R.drawable.fm_done_progress_27,  
			R.drawable.fm_done_progress_28,  
			R.drawable.fm_done_progress_29,  
			R.drawable.fm_done_progress_30,  
			R.drawable.fm_done_progress_31,  
			R.drawable.fm_done_progress_32,  
			R.drawable.fm_done_progress_33,  
			R.drawable.fm_done_progress_34,  
			R.drawable.fm_done_progress_35,  
			R.drawable.fm_done_progress_36,  
			R.drawable.fm_done_progress_37,  
			R.drawable.fm_done_progress_38,  
			R.drawable.fm_done_progress_39,  
			R.drawable.fm_done_progress_40,  
			R.drawable.fm_done_progress_41,  
			R.drawable.fm_done_progress_42,  
			R.drawable.fm_done_progress_43,  
			R.drawable.fm_done_progress_44,  
			R.drawable.fm_done_progress_45,  
			R.drawable.fm_done_progress_46,
			R.drawable.fm_done_progress_47,
			R.drawable.fm_done_progress_48,
			R.drawable.fm_done_progress_49,
			R.drawable.fm_done_progress_50,
			R.drawable.fm_done_progress_51,
			R.drawable.fm_done_progress_52,
			R.drawable.fm_done_progress_53,
			R.drawable.fm_done_progress_54,
			R.drawable.fm_done_progress_55,
			R.drawable.fm_done_progress_56,
			R.drawable.fm_done_progress_57,
			R.drawable.fm_done_progress_58,
			R.drawable.fm_done_progress_59,
			R.drawable.fm_done_progress_60};

    public WavyView(Context context) {
        super(context);
        init();

    }

    public WavyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WavyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public void init()
    {
    	setOrientation(LinearLayout.HORIZONTAL);
    	// The number of bars is fixed here. The runnable walks getChildCount(), so any child added
    	// later is also animated.
    	for(int i = 0;i < 28;i++)
    	{
    		ImageView iv = new ImageView(getContext());
    		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    		// Margins are raw pixels, so bar spacing varies with screen density.
    		lp.setMargins(8, 0, 8, 0);
    		iv.setLayoutParams(lp);
    		// The fm_done_progress_0 resting frame is not in wavyRes, so no bar returns to it once
    		// animation has run.
    		iv.setBackgroundResource(R.drawable.fm_done_progress_0);
    		addView(iv);
    	}
    }

    /**
     * The Handler binds to the looper of the thread that constructs the view. The runnable
     * therefore touches child views on that thread.
     */
    Handler updateHandler = new Handler();

    // Gives every bar a random level, then reschedules itself
    Runnable runnable = new Runnable(){

        @Override
        public void run() {
            Random rd = new Random();
            int count = getChildCount();
            for(int i = 0;i < count;i++)
            {
            	// nextInt(60) yields 0 to 59, exactly the valid range of wavyRes.
            	int num = rd.nextInt(60);
            	getChildAt(i).setBackgroundResource(wavyRes[num]);
            }
            // The runnable re-posts itself every 200 ms, so the loop runs until pause() removes
            // it.
            WavyView.this.updateHandler.postDelayed(this,200);
        }

    };

    public void play(){
        // The first tick comes after only 6 ms, so bars change almost at once instead of waiting a
        // full 200 ms.
        updateHandler.postDelayed(runnable, 6);
    }

    public void pause(){
        // This removes every pending post of the runnable, including ones queued by repeated
        // play() calls.
        updateHandler.removeCallbacks(runnable);
    }


    @Override
    protected void onFinishInflate() {
		super.onFinishInflate();
    }


}
