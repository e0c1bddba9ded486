package com.dorrora.member.widget.sliding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for an activity hosting a SlidingMenu. The behind content set here lies under the main
 * content and is shown by toggle, showMenu or showSecondaryMenu, while showContent hides it again.
 */
public interface SlidingActivityBase {

	/**
	 * Set the content view to an explicit view. This view is placed directly
	 * into the activity's view hierarchy. It can itself be a complex view
	 * hierarchy.
	 * 
	 * @param view The desired content to display.
	 */
	public abstract void setBehindContentView(View view);

	/**
	 * Set the content view to an explicit view. This view is placed directly
	 * into the activity's view hierarchy. It can itself be a complex view
	 * hierarchy.
	 * 
	 * @param view The desired content to display.
	 * @param layoutParams Layout parameters for the view.
	 */
	public abstract void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * Set the content view to an explicit view. This view is placed directly
	 * into the activity's view hierarchy. It can itself be a complex view
	 * hierarchy.
	 * 
	 * @param resId Resource ID to be inflated.
	 */
	public abstract void setBehindContentView(int resId);

	/**
	 * @return The {@link SlidingMenu} associated with this activity.
	 */
	public abstract SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public abstract void toggle();

	/**
	 * Close the SlidingMenu and show the content view.
	 */
	public abstract void showContent();

	/**
	 * Open the SlidingMenu and show the menu view.
	 */
	public abstract void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary menu view. Will default to
	 * the regular menu if there is only one.
	 */
	public abstract void showSecondaryMenu();

	/**
	 * @param b Whether or not to implement ActionBar scrolling when sliding.
	 */
	public abstract void setSlidingActionBarEnabled(boolean b);

}
