/*
 * Builds a bottom-anchored dialog whose window width is a fraction of the screen width and whose
 * height follows its content, optionally opening the soft keyboard with it.
 */
package com.norrolio.arad.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog without a title that sits at the bottom of the screen and holds the given view. A
 * touch outside it closes it.
 */
public class BottomDialog extends Dialog {

	/**
	 * @param content the view shown in the dialog
	 * @param widthRatio dialog width as a part of the screen width, e.g. 0.8f
	 * @param showInput true for content with a text field: the soft keyboard opens with the dialog
	 *            and the dialog stays above it
	 */
	public BottomDialog(Context context, View content, float widthRatio, boolean showInput) {
		super(context);
		// Android accepts a window feature only before content is added, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The cast truncates, e.g. a 1080 px wide screen with widthRatio 0.8f gives 864 px.
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Changes to the attributes take effect on the window only once they are set back here.
		window.setAttributes(lp);
		if (showInput) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}
}
