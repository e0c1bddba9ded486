package com.daltatra.m.component.slidemenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.daltatra.m.component.slidemenu.SlidingMenu;

/**
 * SlidingActivity 助手方法的接口。
 * 
 */
public interface SlidingActivityBase {
	/**
	 * 设置左侧菜单的内容视图。
	 * 
	 * param view
	 *            要使用的视图
	 * param layoutParams
	 *            布局参数 。
	 */
	public void setBehindLeftContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * 设置右侧菜单的内容视图。
	 * 
	 * param view
	 *            要使用的视图
	 * param layoutParams
	 *            布局参数 。
	 */
	public void setBehindRightContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * 返回此活动的 SlidingMenu 实例。
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * 在菜单视图与内容视图之间切换。
	 */
	public void toggle(int type);

	// 显示菜单视图
	public void showBehind(int what);

	// 显示上方的内容视图
	public void showAbove();

}
