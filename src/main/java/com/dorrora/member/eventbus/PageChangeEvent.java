/*
 * Event that carries the new page position of the game book, read and changed through getPostion
 * and setPostion.
 */
package com.dorrora.member.eventbus;

/**
 * 游戏书页变化事件
 */
public class PageChangeEvent {

	private int postion;

	public PageChangeEvent(int position) {
		this.postion = position;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

}
