/*
 * A TextView that always reports itself as focused, so text configured for marquee ellipsizing
 * keeps scrolling even when another view holds the real focus.
 */
package com.dorrora.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 走马灯效果的TextView
 */
public class MyTextMarquee extends TextView {

	public MyTextMarquee(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTextMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextMarquee(Context context) {
		super(context);
	}

	// Always report focus so the marquee keeps scrolling
	@Override
	public boolean isFocused() {
		return true;
	}

}
