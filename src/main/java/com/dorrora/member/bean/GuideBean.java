/*
 * A serializable guide item with an int id, title, content text and image, readable through
 * getters only.
 */
package com.dorrora.member.bean;

import java.io.Serializable;

/**
 * 婴幼儿指南 (an item of the "guide" list).
 */
public class GuideBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;
	private String img;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

}
