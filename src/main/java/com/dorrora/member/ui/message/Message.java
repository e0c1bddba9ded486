/*
 * Read-only except for the read flag: every other field has only a getter, while setRead lets a
 * caller mark the message locally, for example with setRead(1).
 */
package com.dorrora.member.ui.message;

import java.io.Serializable;

/**
 * 一条消息; isRead: 0 未读, 1 已读
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String createTime;
	private int isRead;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Returns the int flag, not a boolean, so callers compare it with 1.
	 */
	public int isRead() {
		return isRead;
	}

	public void setRead(int isRead) {
		this.isRead = isRead;
	}

}
