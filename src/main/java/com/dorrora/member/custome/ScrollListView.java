/*
 * Only measuring is changed: the height spec the parent passes is swapped before ListView
 * measures, and the width spec goes through as it came.
 */
package com.dorrora.member.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, so that it can sit inside a ScrollView, which
 * would otherwise give it room for one row only.
 */
public class ScrollListView extends ListView {

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec holds lets ListView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is 536870911, which stays below the two mode bits at the top of a
		// spec, so the height comes out as the summed row heights.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
